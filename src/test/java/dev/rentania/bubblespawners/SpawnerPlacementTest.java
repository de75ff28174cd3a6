package dev.rentania.bubblespawners;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.TileState;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.Test;

import standin.StandInWorld;

class SpawnerPlacementTest extends PluginTestBase {

    private Block place(StandInWorld in, int x) {
        Block block = in.getBlockAt(x, 64, 0);
        player.place(block, spawnerItem(EntityType.ZOMBIE));
        return block;
    }

    @Test
    void aPlacedSpawnerIsTrackedUntilATickAfterItIsBroken() {
        Block block = place(world, 0);
        assertTrue(plugin.placementTracker().isPlaced(block));

        player.breakBlock(block);
        // The mark is cleared only after a tick, not as part of the break.
        server.tick();
        // The block is made a spawner again so that the check sees a spawner at that spot; the new
        // block must not inherit the old mark.
        block.setType(Material.SPAWNER);
        assertFalse(plugin.placementTracker().isPlaced(block));
    }

    @Test
    void theSanitizerClearsMarksOnlyInNewChunksOfListedWorlds() throws Exception {
        configure("config.yml", "placement-tracker.sanitize-generated-spawners", true);
        // The world is named "world", so the listed "WORLD" must match it without regard to case.
        configure("config.yml", "placement-tracker.sanitize-generated-spawners-worlds", List.of("WORLD"));
        Block listed = place(world, 1);
        // x = 17 lies in chunk 1, since 17 / 16 rounds down to 1.
        Block old = place(world, 17);
        StandInWorld other = server.world("other");
        Block unlisted = place(other, 1);

        // Chunk 0,0 of both worlds is loaded with generate true and chunk 1,0 with false; only the
        // listed world's chunk-0 spawner may lose its mark.
        world.loadChunk(0, 0, true);
        world.loadChunk(1, 0, false);
        other.loadChunk(0, 0, true);

        assertFalse(plugin.placementTracker().isPlaced(listed));
        assertTrue(plugin.placementTracker().isPlaced(old));
        assertTrue(plugin.placementTracker().isPlaced(unlisted));
    }

    @Test
    void unloadingAWorldDropsOnlyItsInMemoryMarks() {
        Block here = place(world, 0);
        Block nether = place(server.world("world_nether"), 0);
        // Without the tile's own marker, only the tracker's in-memory mark says "placed".
        NamespacedKey marker = new NamespacedKey(plugin, "player_placed_spawner");
        for (Block block : List.of(here, nether)) {
            TileState state = (TileState) block.getState();
            state.getPersistentDataContainer().remove(marker);
            state.update(true, false);
        }

        server.unloadWorld("world");

        assertFalse(plugin.placementTracker().isPlaced(here));
        // The nether world stays loaded, so its spawner stays marked.
        assertTrue(plugin.placementTracker().isPlaced(nether));
    }
}
