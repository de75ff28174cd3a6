/*
 * Starts the plugin by writing the default config and building the shared services through
 * reloadInternal, then registering the listeners, the command handler and the recipes with those
 * services. The listeners that deal with placement, world unload, breaking and chunk checks all
 * get the same SpawnerPlacementTracker, so any state it keeps is seen by each of them. Every
 * service must exist before registration, because the constructors take the service objects
 * themselves and not this plugin's accessors.
 */
package dev.rentania.bubblespawners;

import dev.rentania.bubblespawners.commands.BubbleSpawnersCommand;
import dev.rentania.bubblespawners.config.ConfigManager;
import dev.rentania.bubblespawners.integrations.IntegrationManager;
import dev.rentania.bubblespawners.listeners.SpawnerBreakListener;
import dev.rentania.bubblespawners.listeners.SpawnerChunkSanitizerListener;
import dev.rentania.bubblespawners.listeners.SpawnerPlaceListener;
import dev.rentania.bubblespawners.listeners.SpawnerWorldUnloadCleanupListener;
import dev.rentania.bubblespawners.recipes.RecipeRegistrar;
import dev.rentania.bubblespawners.recipes.RecipeRules;
import dev.rentania.bubblespawners.shards.ShardFactory;
import dev.rentania.bubblespawners.spawners.SpawnerPlacementTracker;
import dev.rentania.bubblespawners.text.Text;

import org.bukkit.plugin.java.JavaPlugin;

public class BubbleSpawnersPlugin extends JavaPlugin {

    private ConfigManager configs;
    private Text text;
    private ShardFactory shardFactory;
    private RecipeRegistrar recipeRegistrar;
    private IntegrationManager integrations;
    private SpawnerPlacementTracker placementTracker;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // This must run before any listener is built, or text, shardFactory, integrations and
        // placementTracker would still be null when passed in.
        reloadInternal();

        // Listeners
        getServer().getPluginManager().registerEvents(new SpawnerPlaceListener(placementTracker), this);
        getServer().getPluginManager().registerEvents(new SpawnerWorldUnloadCleanupListener(placementTracker), this);
        getServer().getPluginManager().registerEvents(
                new SpawnerBreakListener(this, text, shardFactory, integrations, placementTracker),
                this
        );
        getServer().getPluginManager().registerEvents(new SpawnerChunkSanitizerListener(this, placementTracker), this);
        getServer().getPluginManager().registerEvents(new RecipeRules(this, text, shardFactory), this);

        // Commands
        getCommand("bubblespawners").setExecutor(new BubbleSpawnersCommand(this, text, shardFactory));
        getCommand("bubblespawners").setTabCompleter(new BubbleSpawnersCommand(this, text, shardFactory));

        // Recipes
        recipeRegistrar.registerAll();
    }

    @Override
    public void onDisable() {
        // onDisable can run even if onEnable stopped before the registrar was created, so a null
        // field is possible here.
        if (recipeRegistrar != null) {
            recipeRegistrar.unregisterAll();
        }
    }

    /**
     * Reloads the config files and rebuilds text and shardFactory on each call, in that order,
     * because the factory needs the new text. configs, placementTracker, integrations and
     * recipeRegistrar are created on the first call only, and are refreshed or kept on later
     * calls.
     */
    public void reloadInternal() {
        if (configs == null) {
            configs = new ConfigManager(this);
        }
        configs.reloadAll();
        text = new Text(this, configs);

        shardFactory = new ShardFactory(this, configs, text);

        // The tracker is created once and kept across reloads, so whatever it has tracked is not
        // reset by a reload.
        if (placementTracker == null) {
            placementTracker = new SpawnerPlacementTracker(this);
        }

        if (integrations == null) {
            integrations = new IntegrationManager(this);
        } else {
            // A reload scans the server's enabled plugins again, so plugins enabled after startup
            // are picked up.
            integrations.refresh();
        }

        if (recipeRegistrar == null) {
            recipeRegistrar = new RecipeRegistrar(this, text, shardFactory);
        } else {
            recipeRegistrar.reload();
        }
    }

    public ConfigManager configs() {
        return configs;
    }

    public IntegrationManager integrations() {
        return integrations;
    }

    public SpawnerPlacementTracker placementTracker() {
        return placementTracker;
    }
}
