// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class WorldUnloadEvent extends Event implements Cancellable {

    private final World world;
    private boolean cancelled;

    public WorldUnloadEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
