/*
 * Registers one shaped crafting recipe with eight shard items around an empty center that yields a
 * plain spawner, but only while the main config's recipes.enabled flag is true. Each registered
 * key is recorded so unregisterAll can remove it. reload unregisters before registering, so the
 * same key is never added while it is still registered. The result is an untyped spawner;
 * RecipeRules rewrites it while the crafting grid is being prepared.
 */
package dev.rentania.bubblespawners.recipes;

import dev.rentania.bubblespawners.BubbleSpawnersPlugin;
import dev.rentania.bubblespawners.shards.ShardFactory;
import dev.rentania.bubblespawners.text.Text;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;

public final class RecipeRegistrar {

    private final JavaPlugin plugin;
    private final Text text;
    /**
     * Filled by registerAll and emptied by unregisterAll.
     */
    private final List<NamespacedKey> registeredKeys = new ArrayList<>();

    public RecipeRegistrar(JavaPlugin plugin, Text text, ShardFactory ignoredShardFactory) {
        this.plugin = plugin;
        this.text = text;
    }

    public void reload() {
        unregisterAll();
        registerAll();
    }

    public void registerAll() {
        // The cast requires the plugin passed in to be a BubbleSpawnersPlugin, and the config is
        // read again on each call so a reload sees edits.
        FileConfiguration mainCfg = ((BubbleSpawnersPlugin) plugin).configs().main();

        boolean enabled = mainCfg.getBoolean("recipes.enabled", true);
        if (!enabled) return;

        NamespacedKey key = new NamespacedKey(plugin, "craft_typed_spawner");
        ItemStack result = new ItemStack(Material.SPAWNER);
        ShapedRecipe recipe = new ShapedRecipe(key, result);

        // Border shards, empty center
        recipe.shape("SSS", "S S", "SSS");

        Material shardMaterial = Material.matchMaterial(mainCfg.getString("shards.material", "PRISMARINE_SHARD"));
        // A missing or unknown material name falls back to prismarine shard, the same fallback
        // ShardFactory.createShard uses, so shards it makes fit this recipe.
        if (shardMaterial == null) shardMaterial = Material.PRISMARINE_SHARD;

        recipe.setIngredient('S', shardMaterial);

        Bukkit.addRecipe(recipe);
        // The key is recorded only after addRecipe returns, so unregisterAll removes only what was
        // added.
        registeredKeys.add(key);
    }

    public void unregisterAll() {
        for (NamespacedKey key : registeredKeys) {
            Bukkit.removeRecipe(key);
        }
        registeredKeys.clear();
    }
}
