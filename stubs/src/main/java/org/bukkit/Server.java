// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();

    boolean addRecipe(Recipe recipe);

    boolean removeRecipe(NamespacedKey key);

    Recipe getRecipe(NamespacedKey key);

    Player getPlayerExact(String name);

    Collection<? extends Player> getOnlinePlayers();
}
