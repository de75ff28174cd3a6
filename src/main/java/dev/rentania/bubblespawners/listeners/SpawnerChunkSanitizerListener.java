/*
 * Clears placed-spawner markers from spawners in loaded chunks of configured worlds, so spawners
 * that come with generated terrain are not counted as player-placed. It runs only when the
 * sanitize option is on and the world name appears in the list, compared case-insensitively. By
 * default it also requires the chunk to be newly generated. It then asks the tracker to clear the
 * marker on each spawner tile entity, and counts the clears for the optional debug log.
 */
package dev.rentania.bubblespawners.listeners;

import dev.rentania.bubblespawners.BubbleSpawnersPlugin;
import dev.rentania.bubblespawners.spawners.SpawnerPlacementTracker;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;

public final class SpawnerChunkSanitizerListener implements Listener {

	private final BubbleSpawnersPlugin plugin;
	private final SpawnerPlacementTracker placementTracker;

	public SpawnerChunkSanitizerListener(BubbleSpawnersPlugin plugin, SpawnerPlacementTracker placementTracker) {
		this.plugin = plugin;
		this.placementTracker = placementTracker;
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onChunkLoad(ChunkLoadEvent event) {
		if (plugin == null || placementTracker == null) return;

		FileConfiguration cfg = plugin.configs().main();
		boolean enabled = cfg.getBoolean("placement-tracker.sanitize-generated-spawners", false);
		if (!enabled) return;

		List<String> worlds = cfg.getStringList("placement-tracker.sanitize-generated-spawners-worlds");
		// An empty or missing world list turns sanitizing off; it does not mean every world.
		if (worlds == null || worlds.isEmpty()) return;

        String worldName = event.getWorld().getName();
		boolean match = false;
		for (String w : worlds) {
			if (w == null || w.isBlank()) continue;
			if (w.equalsIgnoreCase(worldName)) {
				match = true;
				break;
			}
		}
		if (!match) return;

		boolean onlyNew = cfg.getBoolean("placement-tracker.sanitize-generated-spawners-only-new-chunks", true);
		// With only-new-chunks off, every chunk load in a listed world is scanned, including
		// chunks that already existed.
		if (onlyNew && !event.isNewChunk()) return;

		boolean debug = cfg.getBoolean("placement-tracker.sanitize-generated-spawners-debug", false);

		int cleared = 0;
		for (BlockState state : event.getChunk().getTileEntities()) {
			if (state == null) continue;
			if (state.getBlock().getType() != Material.SPAWNER) continue;
			// Only spawners that actually had a marker add to the count, so the debug line reports
			// real changes.
			if (placementTracker.clearPlacedMarkerIfPresent(state.getBlock())) {
				cleared++;
			}
		}

		if (debug && cleared > 0) {
			plugin.getLogger().info("[debug] placement-tracker: sanitized " + cleared + " spawner(s) in new chunk (world=" + worldName + ")");
		}
	}
}
