package dev.rentania.bubblespawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class SpawnerMiningTest extends PluginTestBase {

    private static String plain(Component c) {
        return PlainTextComponentSerializer.plainText().serialize(c);
    }

    @Test
    void miningANaturalSpawnerDropsNamedShardsOnceAndRemovesSpawnerItems() {
        Block block = naturalSpawner(world, 10, EntityType.ZOMBIE);
        player.breakBlock(block);
        // Another plug-in hands out the spawner itself, by the block and into the inventory.
        world.dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), new ItemStack(Material.SPAWNER));
        player.getInventory().addItem(new ItemStack(Material.SPAWNER));
        // Seventy ticks give any delayed cleanup time to run before anything is counted.
        ticks(70);

        List<ItemStack> drops = dropsNear(block);
        // The single remaining drop must be the shards, with the dropped spawner item gone.
        assertEquals(1, drops.size());
        ItemStack shards = drops.get(0);
        assertEquals("ZOMBIE", shardType(shards));
        // With the default configuration the count is 1 or 2.
        assertTrue(shards.getAmount() == 1 || shards.getAmount() == 2);
        ItemMeta meta = shards.getItemMeta();
        assertEquals("Zombie Shard", plain(meta.displayName()));
        assertEquals(List.of("Eight around an empty centre", "make a Zombie spawner."),
                meta.lore().stream().map(SpawnerMiningTest::plain).toList());
        // The spawner put in the inventory, which went into slot 0, must have been taken out
        // again.
        assertNull(player.getInventory().getItem(0));
        // Steve gets an action-bar line showing the amount that actually dropped, then one sound,
        // and nothing else.
        assertEquals(List.of("actionbar: +" + shards.getAmount() + " Zombie shard(s)", "sound: ENTITY_EXPERIENCE_ORB_PICKUP"),
                player.sent);
    }

    @Test
    void aBreakThatAnotherPluginCancelsDropsNothing() {
        server.registerEvents(new Listener() {
            // HIGH runs before the plug-in's own handler only if that handler sits later; either
            // way the cancelled event must yield no shards.
            @EventHandler(priority = EventPriority.HIGH)
            public void cancel(BlockBreakEvent event) {
                event.setCancelled(true);
            }
        }, plugin);
        Block block = naturalSpawner(world, 10, EntityType.ZOMBIE);

        assertEquals(0, mine(block));
        ticks(70);
        // The cancelled break leaves the spawner block in place.
        assertEquals(Material.SPAWNER, block.getType());
        assertTrue(dropsNear(block).isEmpty());
    }

    @Test
    void breakRulesFromSpawnersYml() throws Exception {
        configure("spawners.yml", "spawner-break.enabled", false);
        // With breaking disabled a natural spawner gives no shards.
        assertEquals(0, mine(naturalSpawner(world, 0, EntityType.ZOMBIE)));
        configure("spawners.yml", "spawner-break.enabled", true);

        player.setGameMode(GameMode.CREATIVE);
        // Creative-mode breaks give no shards.
        assertEquals(0, mine(naturalSpawner(world, 10, EntityType.ZOMBIE)));
        player.setGameMode(GameMode.SURVIVAL);

        Block placed = world.getBlockAt(20, 64, 0);
        player.place(placed, spawnerItem(EntityType.ZOMBIE));
        // A spawner Steve placed gives nothing, because the allow-placed toggle is off here.
        assertEquals(0, mine(placed));

        // An explicit false for bubblespawners.receive refuses shards; permissions.clear restores
        // the default.
        player.permissions.put("bubblespawners.receive", false);
        assertEquals(0, mine(naturalSpawner(world, 30, EntityType.ZOMBIE)));
        player.permissions.clear();

        configure("spawners.yml", "spawner-break.require-silk-touch", true);
        // Once silk touch is required, breaking without it gives nothing, and the silk-touch
        // pickaxe below makes the break pay again.
        assertEquals(0, mine(naturalSpawner(world, 40, EntityType.ZOMBIE)));
        ItemStack pick = new ItemStack(Material.DIAMOND_PICKAXE);
        pick.addUnsafeEnchantment(Enchantment.SILK_TOUCH, 1);
        player.getInventory().setItemInMainHand(pick);
        assertTrue(mine(naturalSpawner(world, 50, EntityType.ZOMBIE)) > 0);

        configure("spawners.yml", "spawner-types.overrides.ZOMBIE.enabled", false);
        // The override turns off zombie alone; a spider spawner under the same settings still
        // drops shards.
        assertEquals(0, mine(naturalSpawner(world, 60, EntityType.ZOMBIE)));
        assertTrue(mine(naturalSpawner(world, 70, EntityType.SPIDER)) > 0);
    }

    @Test
    void shardCountFollowsMinMaxAndFortune() throws Exception {
        configure("spawners.yml", "spawner-break.shard-count.min", 3);
        configure("spawners.yml", "spawner-break.shard-count.max", 3);
        // With min and max both 3 the roll is fixed, so exactly 3 shards drop.
        assertEquals(3, mine(naturalSpawner(world, 0, EntityType.ZOMBIE)));

        configure("spawners.yml", "spawner-break.shard-count.min", 0);
        configure("spawners.yml", "spawner-break.shard-count.max", 0);
        // A range of 0 to 0 drops nothing, and mine counts that as 0.
        assertEquals(0, mine(naturalSpawner(world, 10, EntityType.ZOMBIE)));

        // Fortune III adds 0 to 3 to a roll of 1; twenty breaks show a bonus at least once.
        configure("spawners.yml", "spawner-break.shard-count.min", 1);
        configure("spawners.yml", "spawner-break.shard-count.max", 1);
        configure("spawners.yml", "spawner-break.shard-count.fortune-bonus", true);
        ItemStack pick = new ItemStack(Material.DIAMOND_PICKAXE);
        pick.addUnsafeEnchantment(Enchantment.FORTUNE, 3);
        player.getInventory().setItemInMainHand(pick);
        List<Integer> counts = IntStream.range(0, 20).mapToObj(i -> mine(naturalSpawner(world, 100 + 10 * i, EntityType.ZOMBIE))).toList();
        // With Fortune III every count must lie from 1 + 0 to 1 + 3, that is 1 to 4.
        assertTrue(counts.stream().allMatch(n -> n >= 1 && n <= 4), counts.toString());
        assertTrue(counts.stream().anyMatch(n -> n > 1), counts.toString());
    }
}
