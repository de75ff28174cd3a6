// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit;

public enum GameMode {
    SURVIVAL,
    CREATIVE,
    ADVENTURE,
    SPECTATOR
}
