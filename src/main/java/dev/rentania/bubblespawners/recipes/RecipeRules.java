/*
 * Listens for crafting previews and acts only when the grid would produce a spawner, and only
 * while recipes.enabled is true. The 3x3 grid must have an empty center and eight border slots
 * holding shards, as ShardFactory recognises them, all of one entity type, and that type must be
 * enabled in the spawners config. Any failed check clears the result so nothing can be crafted. On
 * success, the result becomes a spawner whose block state spawns that type.
 */
package dev.rentania.bubblespawners.recipes;

import dev.rentania.bubblespawners.BubbleSpawnersPlugin;
import dev.rentania.bubblespawners.shards.ShardFactory;
import dev.rentania.bubblespawners.text.Text;

import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class RecipeRules implements Listener {

    private final JavaPlugin plugin;
    private final Text text;
    private final ShardFactory shardFactory;

    public RecipeRules(JavaPlugin plugin, Text text, ShardFactory shardFactory) {
        this.plugin = plugin;
        this.text = text;
        this.shardFactory = shardFactory;
    }

    @EventHandler(ignoreCancelled = true)
    public void onPrepareCraft(PrepareItemCraftEvent event) {
        FileConfiguration mainCfg = ((BubbleSpawnersPlugin) plugin).configs().main();

        boolean enabled = mainCfg.getBoolean("recipes.enabled", true);
        // When recipes are disabled the preview is left untouched.
        if (!enabled) return;

        CraftingInventory inv = event.getInventory();
        ItemStack result = inv.getResult();
        // Previews of non-spawner recipes pass through unchanged.
        if (result == null || result.getType() != Material.SPAWNER) return;

        ItemStack[] matrix = inv.getMatrix();
        // The 2x2 player grid has 4 slots and is skipped. Only the 9-slot table grid is checked.
        if (matrix.length < 9) return;

        // Only border slots allowed
        int[] ringSlots = new int[]{0, 1, 2, 3, 5, 6, 7, 8};
        // Slots are numbered row by row, so 0-2 is the top row and 4 is the middle.
        int centerSlot = 4;

        // Center must be empty
        if (matrix[centerSlot] != null && !matrix[centerSlot].getType().isAir()) {
            inv.setResult(null);
            return;
        }

        EntityType found = null;

        // Rejects on the first bad slot, whether it is empty, not a shard, has an unreadable type,
        // or has a different type from earlier slots.
        for (int slot : ringSlots) {
            ItemStack item = matrix[slot];
            if (item == null || item.getType().isAir()) {
                inv.setResult(null);
                return;
            }
            if (!shardFactory.isShard(item)) {
                inv.setResult(null);
                return;
            }

            EntityType t = shardFactory.getShardEntityType(item);
            if (t == null) {
                inv.setResult(null);
                return;
            }

            // The first shard fixes the type. For example, seven zombie shards and one skeleton
            // shard clear the result when the skeleton slot is reached. != is a valid comparison
            // because enum constants are single instances.
            if (found == null) found = t;

            if (found != t) {
                inv.setResult(null);
                return;
            }
        }

        if (found == null) {
            inv.setResult(null);
            return;
        }

        // Per-type toggle from the spawners config, decided by isCraftingEnabledFor.
        if (!isCraftingEnabledFor(found)) {
            inv.setResult(null);
            return;
        }

        // Build typed spawner result
        ItemStack typedSpawner = new ItemStack(Material.SPAWNER);
        ItemMeta meta = typedSpawner.getItemMeta();

        // The spawned type is set on the meta's block state, which is written back with
        // setBlockState and then stored on the item so the change takes effect.
        if (meta instanceof BlockStateMeta bsm && bsm.getBlockState() instanceof CreatureSpawner cs) {
            cs.setSpawnedType(found);
            bsm.setBlockState(cs);
            typedSpawner.setItemMeta(bsm);
            inv.setResult(typedSpawner);
            return;
        }

        // Fallback, should not happen
        inv.setResult(null);
    }

    /**
     * A per-type entry at recipes.spawner-types.overrides.<NAME>.enabled wins when present.
     * Otherwise the default entry is used, and a missing default means true. For example,
     * overrides.ZOMBIE.enabled: false blocks zombies even if the default is true.
     */
    private boolean isCraftingEnabledFor(EntityType entityType) {
        FileConfiguration spawnerCfg = ((BubbleSpawnersPlugin) plugin).configs().spawners();

        String override = "recipes.spawner-types.overrides." + entityType.name() + ".enabled";
        if (spawnerCfg.contains(override)) {
            return spawnerCfg.getBoolean(override, true);
        }

        return spawnerCfg.getBoolean("recipes.spawner-types.default.enabled", true);
    }
}
