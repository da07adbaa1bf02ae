// Stand-in for the Bukkit API: a handful of vanilla enchantments, found by key.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public final class Enchantment {

    private static final Map<NamespacedKey, Enchantment> byKey = new HashMap<>();

    /**
     * A real server knows every vanilla enchantment; here only these eight exist, so getByKey
     * gives null for any other key.
     */
    public static final Enchantment SHARPNESS = new Enchantment("sharpness");
    public static final Enchantment PROTECTION = new Enchantment("protection");
    public static final Enchantment UNBREAKING = new Enchantment("unbreaking");
    public static final Enchantment EFFICIENCY = new Enchantment("efficiency");
    public static final Enchantment POWER = new Enchantment("power");
    public static final Enchantment INFINITY = new Enchantment("infinity");
    public static final Enchantment FIRE_ASPECT = new Enchantment("fire_aspect");
    public static final Enchantment MENDING = new Enchantment("mending");

    private final NamespacedKey key;

    private Enchantment(String key) {
        this.key = NamespacedKey.minecraft(key);
        byKey.put(this.key, this);
    }

    public NamespacedKey getKey() {
        return key;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return byKey.get(key);
    }
}
