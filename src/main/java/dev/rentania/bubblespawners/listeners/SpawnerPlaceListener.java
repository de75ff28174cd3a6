/*
 * Marks each spawner a player places in the placement tracker, which the break listener reads to
 * tell placed spawners from natural ones; MONITOR with ignoreCancelled=true means cancelled
 * placements leave no marker.
 */
package dev.rentania.bubblespawners.listeners;

import dev.rentania.bubblespawners.spawners.SpawnerPlacementTracker;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public final class SpawnerPlaceListener implements Listener {

    private final SpawnerPlacementTracker placementTracker;

    public SpawnerPlaceListener(SpawnerPlacementTracker placementTracker) {
        this.placementTracker = placementTracker;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        if (placementTracker == null) return;
        if (event.getBlockPlaced().getType() != Material.SPAWNER) return;
        placementTracker.markPlaced(event.getBlockPlaced());
    }
}
