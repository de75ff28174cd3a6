// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {

    ItemStack getItemStack();
}
