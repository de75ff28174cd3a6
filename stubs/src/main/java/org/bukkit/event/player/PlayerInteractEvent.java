// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent extends Event implements Cancellable {

    private final Player player;
    private final Action action;
    private final Block clicked;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, Action action, Block clicked) {
        this.player = player;
        this.action = action;
        this.clicked = clicked;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return clicked;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        // A plain flag here; Bukkit derives this from the denied use of the clicked block.
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
