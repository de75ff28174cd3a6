// Stand-in for the Paper 1.21.1 server (stubs/): the host's side, written from this project's calls.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.EntityType;

/** A block; one that holds no tile is its own plain state. */
final class StandInBlock implements Block, BlockState {

    private final StandInWorld world;
    final int x;
    final int y;
    final int z;
    private Material type = Material.AIR;
    // The spawner tile: its mob and persistent data, which a new type clears.
    EntityType spawned;
    StandInData data = new StandInData();

    StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public void setType(Material type) {
        this.type = type;
        this.spawned = null;
        this.data = new StandInData();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public BlockState getState() {
        return type == Material.SPAWNER ? new StandInSpawner(this, spawned, data.copy()) : this;
    }

    @Override
    public Block getBlock() {
        return this;
    }

    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        return true;
    }
}
