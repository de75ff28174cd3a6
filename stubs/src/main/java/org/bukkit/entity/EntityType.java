// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE,
    SKELETON,
    SPIDER,
    CAVE_SPIDER,
    BLAZE,
    SILVERFISH,
    MAGMA_CUBE
}
