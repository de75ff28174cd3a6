/*
 * Asks the placement tracker to clear everything it holds for a world, looked up by world name,
 * when that world unloads; it is skipped for cancelled unloads and when the tracker or world is
 * null.
 */
package dev.rentania.bubblespawners.listeners;

import dev.rentania.bubblespawners.spawners.SpawnerPlacementTracker;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldUnloadEvent;

public final class SpawnerWorldUnloadCleanupListener implements Listener {

    private final SpawnerPlacementTracker placementTracker;

    public SpawnerWorldUnloadCleanupListener(SpawnerPlacementTracker placementTracker) {
        this.placementTracker = placementTracker;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onWorldUnload(WorldUnloadEvent event) {
        if (placementTracker == null || event == null || event.getWorld() == null) return;
        placementTracker.clearWorld(event.getWorld().getName());
    }
}
