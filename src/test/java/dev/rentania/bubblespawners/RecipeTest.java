/*
 * Crafts a three by three ring of eight zombie shards and checks which odd top-left slot and
 * centre slot still give a typed spawner. It also checks that spawners.yml overrides and the
 * recipes.enabled switch in config.yml take effect after a reload. Each call of craftRing asks the
 * give command for fresh shards, so the shards come from the plug-in itself and not from
 * hand-built stacks.
 */
package dev.rentania.bubblespawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.junit.jupiter.api.Test;

class RecipeTest extends PluginTestBase {

    private static ItemStack one(ItemStack stack) {
        ItemStack single = stack.clone();
        single.setAmount(1);
        return single;
    }

    private ItemStack craftRing(ItemStack odd, ItemStack centre) {
        // Eight shards are given in one stack and one single is cloned from it for the seven other
        // ring slots.
        ItemStack z = one(giveShards("zombie", 8));
        // Slots run row by row, so odd is the top-left slot and centre is index 4.
        return player.craft(odd, z, z, z, centre, z, z, z, z);
    }

    @Test
    void eightShardsOfOneTypeMakeASpawnerOfThatType() {
        ItemStack result = craftRing(one(giveShards("zombie", 1)), null);

        assertEquals(Material.SPAWNER, result.getType());
        CreatureSpawner state = (CreatureSpawner) ((BlockStateMeta) result.getItemMeta()).getBlockState();
        assertEquals(EntityType.ZOMBIE, state.getSpawnedType());
    }

    @Test
    void aRingThatBreaksTheRulesGivesNothing() throws Exception {
        // One skeleton shard in a zombie ring, an untyped plain prismarine shard, and a filled
        // centre must each give no result.
        assertNull(craftRing(one(giveShards("skeleton", 1)), null));
        assertNull(craftRing(new ItemStack(Material.PRISMARINE_SHARD), null));
        assertNull(craftRing(one(giveShards("zombie", 1)), one(giveShards("zombie", 1))));

        // Turning off the zombie type for recipes blocks a ring that crafted before.
        configure("spawners.yml", "recipes.spawner-types.overrides.ZOMBIE.enabled", false);
        assertNull(craftRing(one(giveShards("zombie", 1)), null));

        configure("config.yml", "recipes.enabled", false);
        // With recipes disabled, the reload must remove the recipe from the server, not just
        // refuse to craft.
        assertNull(server.getRecipe(new NamespacedKey(plugin, "craft_typed_spawner")));
    }
}
