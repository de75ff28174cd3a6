// Stand-in for the Paper 1.21.1 server (stubs/): the host's side, written from this project's calls.
package standin;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;

/** A dropped item; each tick ages it by one. */
final class StandInItem implements Item {

    private final StandInWorld world;
    private final Location location;
    private final ItemStack stack;
    private final StandInData data = new StandInData();
    private int ticksLived;

    StandInItem(StandInWorld world, Location location, ItemStack stack) {
        this.world = world;
        this.location = location;
        this.stack = stack;
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public Location getLocation() {
        return location.clone();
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
    public void remove() {
        world.items.remove(this);
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
