// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;

public interface BlockStateMeta extends ItemMeta {

    BlockState getBlockState();

    void setBlockState(BlockState state);
}
