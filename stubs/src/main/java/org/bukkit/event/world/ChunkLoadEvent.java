// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.Event;

public class ChunkLoadEvent extends Event {

    private final Chunk chunk;
    private final boolean newChunk;

    public ChunkLoadEvent(Chunk chunk, boolean newChunk) {
        this.chunk = chunk;
        this.newChunk = newChunk;
    }

    public World getWorld() {
        return chunk.getWorld();
    }

    public Chunk getChunk() {
        return chunk;
    }

    public boolean isNewChunk() {
        return newChunk;
    }
}
