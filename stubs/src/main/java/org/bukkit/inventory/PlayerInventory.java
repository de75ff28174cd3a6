// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {

    /** An AIR stack, never null, when the hand is empty. */
    ItemStack getItemInMainHand();

    void setItemInMainHand(ItemStack item);
}
