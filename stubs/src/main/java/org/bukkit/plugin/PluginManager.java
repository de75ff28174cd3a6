// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

    void registerEvents(Listener listener, Plugin plugin);

    Plugin[] getPlugins();

    void callEvent(Event event);
}
