// Stand-in for the Paper 1.21.1 server (stubs/): the host's side, written from this project's calls.
package standin;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataContainer;

/** What a dropped item and a player share: their world, age and persistent data. */
abstract class StandInEntity implements Entity {

    final StandInWorld world;
    private final StandInData data = new StandInData();
    private int ticksLived;

    StandInEntity(StandInWorld world) {
        this.world = world;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public int getTicksLived() {
        return ticksLived;
    }

    @Override
    public void setTicksLived(int ticks) {
        this.ticksLived = ticks;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
