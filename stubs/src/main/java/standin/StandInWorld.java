// Stand-in for the Paper 1.21.1 server (stubs/): the host's side, written from this project's calls.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;

/** A world of blocks (AIR until set) and dropped items. */
public final class StandInWorld implements World {

    private final String name;
    private final Map<List<Integer>, StandInBlock> blocks = new HashMap<>();
    final List<StandInItem> items = new ArrayList<>();

    StandInWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new StandInBlock(this, x, y, z));
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** The dropped items in the box of these half-sizes around the location. */
    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        // Only dropped items are searched, so players in the box never appear, unlike Paper, which
        // returns every entity there.
        for (StandInItem item : items) {
            Location at = item.getLocation();
            if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z) {
                found.add(item);
            }
        }
        return found;
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item lands exactly at the location, whereas Paper's dropItemNaturally nudges it by a
        // small random offset.
        StandInItem dropped = new StandInItem(this, location.clone(), item);
        items.add(dropped);
        return dropped;
    }

    /** Fires ChunkLoadEvent for the 16x16 columns of chunk (chunkX, chunkZ). */
    public void loadChunk(int chunkX, int chunkZ, boolean isNew) {
        Chunk chunk = new Chunk() {
            @Override
            public World getWorld() {
                return StandInWorld.this;
            }

            @Override
            public BlockState[] getTileEntities() {
                // Only spawners count as tile entities here, while Paper lists every block entity
                // in the chunk.
                return blocks.values().stream()
                        .filter(b -> b.getType() == Material.SPAWNER && b.x >> 4 == chunkX && b.z >> 4 == chunkZ)
                        .map(StandInBlock::getState)
                        .toArray(BlockState[]::new);
            }
        };
        Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk, isNew));
    }

    void age() {
        items.forEach(item -> item.setTicksLived(item.getTicksLived() + 1));
    }
}
