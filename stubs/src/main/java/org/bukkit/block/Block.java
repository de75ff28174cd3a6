// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public interface Block {

    Material getType();

    void setType(Material type);

    World getWorld();

    Location getLocation();

    /** A snapshot: changes reach the block only through update. */
    BlockState getState();
}
