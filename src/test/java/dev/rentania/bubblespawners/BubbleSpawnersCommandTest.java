package dev.rentania.bubblespawners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class BubbleSpawnersCommandTest extends PluginTestBase {

    @Test
    void giveAcceptsAnAliasAndFillsTheInventory() {
        // Without op, Steve lacks bubblespawners.admin; the first dispatch in
        // refusalsChangeNothing shows that refusal.
        player.op = true;
        // "sk" is not a full type name, so the type parser has to accept it as the skeleton alias.
        server.dispatch(player, "bubblespawners give Steve sk 5");

        ItemStack shards = player.getInventory().getItem(0);
        assertEquals(Material.PRISMARINE_SHARD, shards.getType());
        assertEquals(5, shards.getAmount());
        // The shard's type is read from the spawner_shard_type entry in its persistent data, not
        // from its material or name.
        assertEquals("SKELETON", shardType(shards));
        assertEquals(List.of("message: Gave 5 Skeleton shard(s) to Steve."), player.sent);
    }

    @Test
    void reloadMakesAnEditedConfigCountForGiveAndTheRecipe() throws Exception {
        File config = new File(plugin.getDataFolder(), "config.yml");
        // Only the material line of the file on disk changes; the reload must pick it up for both
        // give and the recipe.
        Files.writeString(config.toPath(), Files.readString(config.toPath())
                .replace("material: PRISMARINE_SHARD", "material: AMETHYST_SHARD"));
        server.dispatch(server.console, "bubblespawners reload");

        ItemStack shards = giveShards("zombie", 8);
        assertEquals(Material.AMETHYST_SHARD, shards.getType());
        ItemStack one = shards.clone();
        one.setAmount(1);
        // Eight single shards around an empty centre, the null at index 4, must still craft once
        // the shard material has changed.
        assertNotNull(player.craft(one, one, one, one, null, one, one, one, one));
    }

    @Test
    void reloadLeavesAFileThatDoesNotLoadAsTheOwnerWroteIt() throws Exception {
        File messages = new File(plugin.getDataFolder(), "messages.yml");
        // The list is never closed, so this YAML cannot load; after the reload the file must still
        // be byte for byte what was written.
        String broken = "messages:\n  reloaded: [unclosed\n";
        Files.writeString(messages.toPath(), broken);
        server.dispatch(server.console, "bubblespawners reload");
        assertEquals(broken, Files.readString(messages.toPath()));
    }

    @Test
    void allowPlacedLetsThePlayerMineASpawnerTheyPlaced() {
        // The console can toggle a player's setting. The toggle is set before placing, so the
        // later break is allowed for Steve's own spawner.
        server.dispatch(server.console, "bubblespawners allowplaced Steve");
        Block block = world.getBlockAt(5, 64, 5);
        player.place(block, spawnerItem(EntityType.ZOMBIE));

        assertTrue(plugin.placementTracker().isPlaced(block));
        assertTrue(mine(block) > 0);
    }

    @Test
    void refusalsChangeNothing() {
        // Steve is not yet op here, so this give must be refused with no-permission before any
        // other check.
        server.dispatch(player, "bubblespawners give Steve zombie 1");
        player.op = true;
        server.dispatch(player, "bubblespawners give Alex zombie 1");
        server.dispatch(player, "bubblespawners give Steve creeper 1");
        // The amount 0 and the non-number "many" lead to the same bad-amount message, each with
        // the text that was typed.
        server.dispatch(player, "bubblespawners give Steve zombie 0");
        server.dispatch(player, "bubblespawners give Steve zombie many");
        server.dispatch(player, "bubblespawners frobnicate");

        // None of the refused gives may have put anything into the inventory.
        assertTrue(Arrays.stream(player.getInventory().getContents()).allMatch(Objects::isNull));
        assertEquals(List.of(
                "message: You may not use this command.",
                "message: No online player named Alex.",
                "message: Unknown shard type: creeper.",
                "message: The amount must be a whole number of at least 1, not 0.",
                "message: The amount must be a whole number of at least 1, not many.",
                "message: Usage: /bubblespawners reload | give [player] [type] [amount] | allowplaced [player]"),
                player.sent);
    }

    @Test
    void tabCompletionOffersWhatFitsTheTypedWord() {
        server.join("Alex");
        // With nothing typed, every subcommand is offered in its declared order.
        assertEquals(List.of("reload", "give", "allowplaced"), server.tabComplete(player, "bubblespawners "));
        assertEquals(List.of("allowplaced"), server.tabComplete(player, "bubblespawners a"));
        assertEquals(List.of("Alex"), server.tabComplete(player, "bubblespawners allowplaced a"));
        // The third argument of give is completed from the lowercase config keys of the shard
        // types.
        assertEquals(List.of("skeleton", "spider"), server.tabComplete(player, "bubblespawners give Steve s"));
    }
}
