// Stand-in for the Bukkit API: 0-35 storage, 36-39 armor (boots to helmet), 40 off-hand.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory {

    private static final int ARMOR = 36;
    private static final int OFF_HAND = 40;

    private final ItemStack[] slots = new ItemStack[41];

    public int getSize() {
        return slots.length;
    }

    // null for an empty slot
    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public ItemStack[] getArmorContents() {
        return Arrays.copyOfRange(slots, ARMOR, OFF_HAND);
    }

    /**
     * A real server rejects an array longer than four; this stub ignores every entry past the
     * fourth.
     */
    public void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < OFF_HAND - ARMOR; i++) {
            setItem(ARMOR + i, i < items.length ? items[i] : null);
        }
    }

    public ItemStack getItemInOffHand() {
        return slots[OFF_HAND] == null ? new ItemStack(Material.AIR, 0) : slots[OFF_HAND];
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    public void clear() {
        Arrays.fill(slots, null);
    }
}
