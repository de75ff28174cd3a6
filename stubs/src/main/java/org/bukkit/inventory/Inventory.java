// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {

    ItemStack[] getContents();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    /** What did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
