// Stand-in for the Bukkit API: the enchantments and display name of an item.
package org.bukkit.inventory.meta;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta {

    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private String displayName;

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
    }

    // The stand-in knows no maximum levels, so every level is taken.
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return !Integer.valueOf(level).equals(enchants.put(enchantment, level));
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public ItemMeta copy() {
        ItemMeta copy = new ItemMeta();
        copy.enchants.putAll(enchants);
        copy.displayName = displayName;
        return copy;
    }
}
