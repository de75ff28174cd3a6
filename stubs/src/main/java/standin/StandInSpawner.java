// Stand-in for the Paper 1.21.1 server (stubs/): the host's side, written from this project's calls.
package standin;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.persistence.PersistentDataContainer;

/** A snapshot of a spawner tile, of a block or (block null) of a spawner item. */
final class StandInSpawner implements CreatureSpawner {

    private final StandInBlock block;
    private EntityType spawned;
    private final StandInData data;

    StandInSpawner(StandInBlock block, EntityType spawned, StandInData data) {
        this.block = block;
        this.spawned = spawned;
        this.data = data;
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public Material getType() {
        return Material.SPAWNER;
    }

    @Override
    public EntityType getSpawnedType() {
        return spawned;
    }

    @Override
    public void setSpawnedType(EntityType type) {
        this.spawned = type;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** Writes the snapshot back while the block is still a spawner. */
    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        if (block == null || block.getType() != Material.SPAWNER) return false;
        block.spawned = spawned;
        block.data = data.copy();
        return true;
    }

    StandInSpawner copy() {
        return new StandInSpawner(block, spawned, data.copy());
    }
}
