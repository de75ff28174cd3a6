/*
 * Builds and reads shard items. createShard makes an item of the configured material and tags its
 * persistent data with a marker byte and the entity type's enum name. It also adds a display name
 * and lore rendered from config templates through Text.mm, plus optional custom model data.
 * isShard and getShardEntityType read those tags back, and RecipeRules relies on them to validate
 * crafting grids. The placeholders type and type_sc carry a readable type name and its small-caps
 * form.
 */
package dev.rentania.bubblespawners.shards;

import dev.rentania.bubblespawners.config.ConfigManager;
import dev.rentania.bubblespawners.text.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class ShardFactory {

    private final JavaPlugin plugin;
    private final ConfigManager configs;
    private final Text text;

    /**
     * shardKey holds the byte 1 that marks a shard; shardTypeKey holds the EntityType enum name.
     */
    private final NamespacedKey shardKey;
    private final NamespacedKey shardTypeKey;

    public ShardFactory(JavaPlugin plugin, ConfigManager configs, Text text) {
        this.plugin = plugin;
        this.configs = configs;
        this.text = text;
        this.shardKey = new NamespacedKey(plugin, "spawner_shard");
        this.shardTypeKey = new NamespacedKey(plugin, "spawner_shard_type");
    }

    public ItemStack createShard(EntityType entityType, int amount) {
        Material material = Material.matchMaterial(configs.main().getString("shards.material", "PRISMARINE_SHARD"));
        if (material == null) material = Material.PRISMARINE_SHARD;

        // Amounts of 0 or below become 1. No upper bound is applied here.
        ItemStack item = new ItemStack(material, Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();

        Map<String, String> ph = placeholders(entityType);

        String name = configs.main().getString("shards.display-name-template");
        // A missing or blank template leaves the material's default name.
        if (name != null && !name.isBlank()) {
            meta.displayName(text.mm(name, ph));
        }

        List<String> loreLines = configs.main().getStringList("shards.lore-template");
        // A missing lore list reads as empty, so no lore is set.
        if (loreLines != null && !loreLines.isEmpty()) {
            List<Component> lore = new ArrayList<>(loreLines.size());
            for (String line : loreLines) {
                lore.add(text.mm(line, ph));
            }
            meta.lore(lore);
        }

        int cmd = resolveCustomModelData(entityType);
        // Zero or negative values leave custom model data unset.
        if (cmd > 0) meta.setCustomModelData(cmd);

        meta.getPersistentDataContainer().set(shardKey, PersistentDataType.BYTE, (byte) 1);
        // The enum name is stored so getShardEntityType can turn it back with valueOf.
        meta.getPersistentDataContainer().set(shardTypeKey, PersistentDataType.STRING, entityType.name());

        item.setItemMeta(meta);
        return item;
    }

    public boolean isShard(ItemStack item) {
        // Items without meta are rejected before getItemMeta is called.
        if (item == null || item.getType().isAir() || !item.hasItemMeta()) return false;
        Byte value = item.getItemMeta().getPersistentDataContainer().get(shardKey, PersistentDataType.BYTE);
        return value != null && value == (byte) 1;
    }

    public EntityType getShardEntityType(ItemStack item) {
        if (!isShard(item)) return null;

        String s = item.getItemMeta().getPersistentDataContainer().get(shardTypeKey, PersistentDataType.STRING);
        if (s == null) return null;

        try {
            // An unknown name returns null instead of throwing, so callers treat the item as
            // untyped.
            return EntityType.valueOf(s);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private int resolveCustomModelData(EntityType entityType) {
        String overridePath = "shards.custom-model-data.overrides." + entityType.name();
        // contains is checked so that an explicit override of 0 disables model data even when the
        // default is set. An example path is shards.custom-model-data.overrides.ZOMBIE.
        if (configs.main().contains(overridePath)) {
            return configs.main().getInt(overridePath, 0);
        }
        return configs.main().getInt("shards.custom-model-data.default", 0);
    }

    private Map<String, String> placeholders(EntityType entityType) {
        Map<String, String> ph = new HashMap<>();

        // For example, CAVE_SPIDER becomes "Cave Spider" and type_sc holds its small-caps form.
        String type = humanize(entityType.name());
        ph.put("type", type);
        ph.put("type_sc", SmallCaps.toSmallCaps(type));

        return ph;
    }

    private String humanize(String enumName) {
        String[] parts = enumName.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // Empty pieces left by doubled underscores are skipped.
            if (parts[i].isBlank()) continue;
            String p = parts[i];
            sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
            if (i < parts.length - 1) sb.append(' ');
        }
        return sb.toString();
    }
}
