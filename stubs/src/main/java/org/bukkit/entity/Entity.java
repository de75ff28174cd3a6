// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataHolder;

public interface Entity extends PersistentDataHolder {

    Location getLocation();

    World getWorld();

    int getTicksLived();

    void setTicksLived(int ticks);

    void remove();
}
