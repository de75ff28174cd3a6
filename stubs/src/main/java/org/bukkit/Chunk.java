// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit;

import org.bukkit.block.BlockState;

public interface Chunk {

    World getWorld();

    BlockState[] getTileEntities();
}
