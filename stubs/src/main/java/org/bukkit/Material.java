// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR,
    SPAWNER,
    PRISMARINE_SHARD,
    AMETHYST_SHARD,
    DIAMOND_PICKAXE;

    public boolean isAir() {
        return this == AIR;
    }

    /** Case-insensitive, with or without "minecraft:"; null when unknown. */
    public static Material matchMaterial(String name) {
        if (name == null) return null;
        String plain = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "");
        for (Material m : values()) {
            if (m.name().equals(plain)) return m;
        }
        return null;
    }
}
