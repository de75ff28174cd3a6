// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

public interface CreatureSpawner extends TileState {

    EntityType getSpawnedType();

    void setSpawnedType(EntityType type);
}
