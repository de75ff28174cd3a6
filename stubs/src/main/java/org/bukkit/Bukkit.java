// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer() {
        return server;
    }

    /**
     * Replaces any earlier server here, unlike Bukkit, which throws UnsupportedOperationException
     * once a server is set.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static boolean addRecipe(Recipe recipe) {
        return server.addRecipe(recipe);
    }

    public static boolean removeRecipe(NamespacedKey key) {
        return server.removeRecipe(key);
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
