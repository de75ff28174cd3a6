package dev.rentania.bubblespawners;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInServer;
import standin.StandInWorld;

/** The stand-in server with the plug-in loaded from plugin.yml on the test classpath, and one player. */
abstract class PluginTestBase {

    @TempDir
    File serverFolder;
    StandInServer server;
    BubbleSpawnersPlugin plugin;
    StandInWorld world;
    StandInPlayer player;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(serverFolder);
        plugin = (BubbleSpawnersPlugin) server.load(getClass().getClassLoader());
        server.enable(plugin);
        world = server.world("world");
        player = server.join("Steve");
    }

    /** Sets a value in one of the plug-in's files, then reloads it as /bubblespawners reload does. */
    void configure(String file, String path, Object value) throws IOException {
        File onDisk = new File(plugin.getDataFolder(), file);
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(onDisk);
        yml.set(path, value);
        yml.save(onDisk);
        server.dispatch(server.console, "bubblespawners reload");
    }

    /** A spawner of this mob that no player placed, as world generation leaves it. */
    Block naturalSpawner(StandInWorld in, int x, EntityType type) {
        Block block = in.getBlockAt(x, 64, 0);
        block.setType(Material.SPAWNER);
        CreatureSpawner state = (CreatureSpawner) block.getState();
        state.setSpawnedType(type);
        state.update(true, false);
        return block;
    }

    /** A spawner item of this mob, as the ring recipe makes it. */
    ItemStack spawnerItem(EntityType type) {
        ItemStack item = new ItemStack(Material.SPAWNER);
        BlockStateMeta meta = (BlockStateMeta) item.getItemMeta();
        CreatureSpawner state = (CreatureSpawner) meta.getBlockState();
        state.setSpawnedType(type);
        meta.setBlockState(state);
        item.setItemMeta(meta);
        return item;
    }

    /** Shards of this type, handed out by the give command into the player's first free slot. */
    ItemStack giveShards(String type, int amount) {
        int slot = 0;
        while (player.getInventory().getItem(slot) != null) slot++;
        server.dispatch(server.console, "bubblespawners give Steve " + type + " " + amount);
        return player.getInventory().getItem(slot);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }

    /** The stacks lying within three blocks of the block. */
    List<ItemStack> dropsNear(Block block) {
        List<ItemStack> stacks = new ArrayList<>();
        for (Entity e : block.getWorld().getNearbyEntities(block.getLocation(), 3, 3, 3)) {
            if (e instanceof Item item) stacks.add(item.getItemStack());
        }
        return stacks;
    }

    /** The mob a shard was made for, as the plug-in stores it on the item. */
    String shardType(ItemStack shard) {
        NamespacedKey key = new NamespacedKey(plugin, "spawner_shard_type");
        return shard.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING);
    }

    /** Breaks the block as the player, runs two ticks and gives the amount of shards that dropped. */
    int mine(Block block) {
        player.breakBlock(block);
        ticks(2);
        return dropsNear(block).stream().filter(s -> shardType(s) != null).mapToInt(ItemStack::getAmount).sum();
    }
}
