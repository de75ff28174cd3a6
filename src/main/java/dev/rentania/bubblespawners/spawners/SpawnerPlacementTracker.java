package dev.rentania.bubblespawners.spawners;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.TileState;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Tracks whether a spawner was placed by a player.
 */
public final class SpawnerPlacementTracker {

    private final NamespacedKey placedKey;

    /**
     * In-memory fallback alongside the TileState marker.
     * Keying by: world:x:y:z
     */
    private final Set<String> fallback = ConcurrentHashMap.newKeySet();

    public SpawnerPlacementTracker(JavaPlugin plugin) {
        // Changing this key name makes markers already stored on existing spawners unreadable.
        this.placedKey = new NamespacedKey(plugin, "player_placed_spawner");
    }

    /**
     * Mark a block as player-placed spawner.
     */
    public void markPlaced(Block block) {
        if (block == null) {
            return;
        }
        if (block.getType() != Material.SPAWNER) {
            return;
        }

        // Fallback storage
        fallback.add(key(block.getLocation()));

        // Persist in TileState if possible
        BlockState state = block.getState();
        if (state instanceof TileState tile) {
            tile.getPersistentDataContainer().set(placedKey, PersistentDataType.BYTE, (byte) 1);
            // Force-apply the changed PDC without triggering a physics update, so the marker
            // sticks even if the block state is stale.
            tile.update(true, false);
        }
    }

    /**
     * @return true if the spawner at block was placed by a player and tracked by the placement tracker.
     */
    public boolean isPlaced(Block block) {
        if (block == null) {
            return false;
        }
        if (block.getType() != Material.SPAWNER) {
            return false;
        }

        // Prefer persistent marker if available
        BlockState state = block.getState();
        if (state instanceof TileState tile) {
            Byte value = tile.getPersistentDataContainer().get(placedKey, PersistentDataType.BYTE);
            // Only the byte value 1 counts as a marker; any other stored byte falls through to the
            // in-memory check.
            if (value != null && value == (byte) 1) {
                return true;
            }
        }

        // Fallback to in-memory
        return fallback.contains(key(block.getLocation()));
    }

    /**
     * Remove tracking marker for a block.
     */
    public void unmark(Block block) {
        if (block == null) {
            return;
        }

        // Unlike the other methods, no SPAWNER type check here, so tracking is removed even after
        // the block has already changed type.
        fallback.remove(key(block.getLocation()));

        BlockState state = block.getState();
        if (state instanceof TileState tile) {
            tile.getPersistentDataContainer().remove(placedKey);
            tile.update(true, false);
        }
    }

    /**
     * Clears the persistent placement marker if present.
     *
     * @return true if a marker existed and was removed
     */
    public boolean clearPlacedMarkerIfPresent(Block block) {
        if (block == null) {
            return false;
        }
        if (block.getType() != Material.SPAWNER) {
            return false;
        }

        // Always clear fallback entry
        fallback.remove(key(block.getLocation()));

        BlockState state = block.getState();
        // A block that cannot hold a tile state reports false even if a fallback entry was just
        // removed.
        if (!(state instanceof TileState tile)) {
            return false;
        }

        var pdc = tile.getPersistentDataContainer();
        Byte value = pdc.get(placedKey, PersistentDataType.BYTE);
        boolean hadMarker = (value != null && value == (byte) 1);

        if (hadMarker) {
            pdc.remove(placedKey);
            tile.update(true, false);
        }

        return hadMarker;
    }

    /**
     * Clears all in-memory placement tracking for a world.
     *
     * <p>Note: physical block PDC markers are not removed here.</p>
     */
    public void clearWorld(String worldName) {
        if (worldName == null || worldName.isBlank()) {
            return;
        }
        String prefix = worldName + ":";
        // Keys are "world:x:y:z", so matching on "world:" drops only that world's entries; the
        // trailing colon keeps "world" from also clearing "world_nether".
        fallback.removeIf(k -> k != null && k.startsWith(prefix));
    }

    private String key(Location loc) {
        if (loc == null || loc.getWorld() == null) {
            // A location with no world maps to the empty string, so every such block shares one
            // fallback entry.
            return "";
        }
        return loc.getWorld().getName() + ":" + loc.getBlockX() + ":" + loc.getBlockY() + ":" + loc.getBlockZ();
    }
}
