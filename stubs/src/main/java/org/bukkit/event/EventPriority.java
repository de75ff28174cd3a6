// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.event;

/** Handlers run in this order. */
public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
