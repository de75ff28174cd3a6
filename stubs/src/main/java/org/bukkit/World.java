// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {

    String getName();

    Block getBlockAt(int x, int y, int z);

    Block getBlockAt(Location location);

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    Item dropItemNaturally(Location location, ItemStack item);
}
