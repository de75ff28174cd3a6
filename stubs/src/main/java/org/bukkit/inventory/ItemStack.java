// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInMeta;

public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private StandInMeta meta;
    private Map<Enchantment, Integer> enchantments = new HashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy; a spawner's meta holds a creature spawner state. */
    public ItemMeta getItemMeta() {
        // Never null here, even for AIR, for which Bukkit returns null.
        return meta != null ? meta.copy() : new StandInMeta(type == Material.SPAWNER);
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : ((StandInMeta) meta).copy();
        // Always true here; Bukkit returns false when the meta does not suit the item's type.
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.setItemMeta(meta);
            copy.enchantments = new HashMap<>(enchantments);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
