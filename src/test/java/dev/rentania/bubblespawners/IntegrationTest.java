/*
 * Checks when the plug-in treats another plug-in's spawner drops as something to override, and how
 * far from a broken spawner it removes spawner items. Each config change goes through configure,
 * which saves the file and reloads the plug-in as the reload command does.
 */
package dev.rentania.bubblespawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class IntegrationTest extends PluginTestBase {

    @Test
    void anEnabledPluginNamedInTheListIsDetected() throws Exception {
        assertFalse(plugin.integrations().shouldOverrideSpawnerMining());
        // The plug-in lists its own name, so there is a plug-in with that name that is enabled
        // during the test.
        configure("config.yml", "integrations.override-spawner-mining.plugins", List.of("Other", "BubbleSpawners"));
        assertTrue(plugin.integrations().shouldOverrideSpawnerMining());
        // Turning the feature off wins even though a listed plug-in is present.
        configure("config.yml", "integrations.override-spawner-mining.enabled", false);
        assertFalse(plugin.integrations().shouldOverrideSpawnerMining());
    }

    /** Drops a spawner item 2.5 blocks from the broken block's centre and counts those left a tick later. */
    private long spawnerItemsLeft(int x) {
        Block block = naturalSpawner(world, x, EntityType.ZOMBIE);
        player.breakBlock(block);
        // The block location is its corner, so x + 3.0 lies 2.5 blocks from the centre along x.
        world.dropItemNaturally(block.getLocation().add(3.0, 0.5, 0.5), new ItemStack(Material.SPAWNER));
        ticks(2);
        return dropsNear(block).stream().filter(s -> s.getType() == Material.SPAWNER).count();
    }

    @Test
    void removalRadiusSetsHowFarSpawnerItemsAreRemoved() throws Exception {
        // With the default radius the item 2.5 blocks away survives.
        assertEquals(1, spawnerItemsLeft(0));
        configure("config.yml", "integrations.override-spawner-mining.removal-radius", 4.0);
        // The second spawner sits 100 blocks away, so items from the first run lie outside the
        // three-block search of dropsNear.
        assertEquals(0, spawnerItemsLeft(100));
    }
}
