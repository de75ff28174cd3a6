// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.block;

import org.bukkit.Material;

public interface BlockState {

    Block getBlock();

    Material getType();

    boolean update(boolean force, boolean applyPhysics);
}
