// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.event;

public abstract class Event {
}
