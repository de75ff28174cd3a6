// Stand-in for the Paper 1.21.1 server (stubs/): the host's side, written from this project's calls.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A dropped item; each tick ages it by one. */
final class StandInItem extends StandInEntity implements Item {

    private final Location location;
    private final ItemStack stack;

    StandInItem(StandInWorld world, Location location, ItemStack stack) {
        super(world);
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
    public void remove() {
        world.items.remove(this);
    }
}
