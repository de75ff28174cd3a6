/*
 * Handles the admin command. onCommand checks bubblespawners.admin once, lowercases the first
 * argument to pick a subcommand, and hands give and allowplaced to their own methods. Both methods
 * find their target through onlinePlayer and stop as soon as they have told the sender that an
 * argument is missing or bad. Every reply is a messages.yml entry rendered by Text. give builds
 * shards through ShardFactory and puts them in the target's inventory, and allowplaced flips a
 * byte in the target player's persistent data. onTabComplete builds suggestions from the argument
 * count and then keeps only those that start with the last typed word, ignoring case.
 */
package dev.rentania.bubblespawners.commands;

import dev.rentania.bubblespawners.BubbleSpawnersPlugin;
import dev.rentania.bubblespawners.shards.ShardFactory;
import dev.rentania.bubblespawners.shards.ShardType;
import dev.rentania.bubblespawners.text.Text;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * /bubblespawners reload | give &lt;player&gt; &lt;type&gt; [amount] | allowplaced &lt;player&gt;;
 * every subcommand needs bubblespawners.admin.
 */
public final class BubbleSpawnersCommand implements CommandExecutor, TabCompleter {

    private static final String ADMIN_PERMISSION = "bubblespawners.admin";
    /**
     * The order here is the order tab completion offers the subcommands in, as the test for
     * "bubblespawners " expects.
     */
    private static final List<String> SUBCOMMANDS = List.of("reload", "give", "allowplaced");

    private final BubbleSpawnersPlugin plugin;
    private final Text text;
    private final ShardFactory shardFactory;
    private final NamespacedKey allowPlacedShardsKey;

    public BubbleSpawnersCommand(BubbleSpawnersPlugin plugin, Text text, ShardFactory shardFactory) {
        this.plugin = plugin;
        this.text = text;
        this.shardFactory = shardFactory;
        // The same key SpawnerBreakListener reads for the allow-placed toggle.
        this.allowPlacedShardsKey = new NamespacedKey(plugin, "allow_placed_spawner_shards");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(ADMIN_PERMISSION)) {
            sender.sendMessage(text.msg("no-permission", Map.of()));
            return true;
        }

        // With no arguments sub is empty, so it falls through to the default branch and the sender
        // gets the usage message.
        String sub = args.length > 0 ? args[0].toLowerCase(Locale.ROOT) : "";
        switch (sub) {
            case "reload" -> {
                plugin.reloadInternal();
                sender.sendMessage(text.msg("reloaded", Map.of()));
            }
            case "give" -> give(sender, args);
            case "allowplaced" -> allowPlaced(sender, args);
            default -> sender.sendMessage(text.msg("usage", Map.of()));
        }
        // Returns true on every path, refusals included, so Bukkit never adds the usage text from
        // plugin.yml to the messages sent here.
        return true;
    }

    private void give(CommandSender sender, String[] args) {
        // Needs at least the subcommand, the player and the type; a fourth argument, the amount,
        // is optional and defaults to 1.
        if (args.length < 3) {
            sender.sendMessage(text.msg("usage", Map.of()));
            return;
        }
        Player target = onlinePlayer(sender, args[1]);
        if (target == null) return;
        ShardType type = ShardType.fromUserInput(args[2]);
        if (type == null) {
            sender.sendMessage(text.msg("unknown-type", Map.of("type", args[2])));
            return;
        }

        int amount = 1;
        if (args.length > 3) {
            try {
                // A number too large for an int also throws here, so it is rejected like text is.
                amount = Integer.parseInt(args[3]);
            } catch (NumberFormatException notANumber) {
                // Non-numbers become 0 so they take the same amount < 1 branch; "many" gives 0,
                // and the message still shows the typed "many".
                amount = 0;
            }
            if (amount < 1) {
                sender.sendMessage(text.msg("bad-amount", Map.of("amount", args[3])));
                return;
            }
        }

        // Assumes each ShardType constant has the same name as an EntityType constant; any other
        // name makes valueOf throw IllegalArgumentException.
        ItemStack shards = shardFactory.createShard(EntityType.valueOf(type.name()), amount);
        // What does not fit lands at the player's feet, so nothing given is lost.
        for (ItemStack left : target.getInventory().addItem(shards).values()) {
            // addItem returns only the stacks that did not fit, so this loop does nothing when the
            // inventory had room.
            target.getWorld().dropItemNaturally(target.getLocation(), left);
        }
        // Reports the full requested amount, including any part that was dropped on the ground.
        sender.sendMessage(text.msg("given", Map.of(
                "amount", String.valueOf(amount),
                "type", type.displayToken(),
                "player", target.getName())));
    }

    /**
     * Flips the toggle SpawnerBreakListener.allowPlacedShards reads: byte 1 means on, so turning it
     * off removes the value.
     */
    private void allowPlaced(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(text.msg("usage", Map.of()));
            return;
        }
        Player target = onlinePlayer(sender, args[1]);
        if (target == null) return;

        PersistentDataContainer pdc = target.getPersistentDataContainer();
        Byte value = pdc.get(allowPlacedShardsKey, PersistentDataType.BYTE);
        // Only a stored 1 counts as on, so an absent value or any other byte (0 included) makes
        // this call switch the toggle on.
        boolean on = value == null || value != (byte) 1;
        if (on) {
            pdc.set(allowPlacedShardsKey, PersistentDataType.BYTE, (byte) 1);
        } else {
            // Off is stored as no value at all rather than as byte 0; the check above treats both
            // the same.
            pdc.remove(allowPlacedShardsKey);
        }
        sender.sendMessage(text.msg(on ? "allow-placed-on" : "allow-placed-off", Map.of("player", target.getName())));
    }

    /** The online player of exactly that name, or null once the sender is told there is none. */
    private Player onlinePlayer(CommandSender sender, String name) {
        // Offline players are never matched, so give and allowplaced only ever reach players who
        // are online.
        Player target = Bukkit.getPlayerExact(name);
        if (target == null) {
            sender.sendMessage(text.msg("unknown-player", Map.of("player", name)));
        }
        return target;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // args[0] is read without a length check; after "bubblespawners " the first argument is
        // the empty string, which the first test expects.
        String sub = args[0].toLowerCase(Locale.ROOT);
        List<String> options = new ArrayList<>();
        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (args.length == 2 && (sub.equals("give") || sub.equals("allowplaced"))) {
            Bukkit.getOnlinePlayers().forEach(p -> options.add(p.getName()));
        } else if (args.length == 3 && sub.equals("give")) {
            for (ShardType type : ShardType.values()) {
                options.add(type.configKey());
            }
        }

        // The word being typed is the last argument; "give Steve s" gives "s", which keeps
        // skeleton and spider.
        String typed = args[args.length - 1].toLowerCase(Locale.ROOT);
        // Both sides are lowercased, so a lowercase "a" still keeps the player name "Alex".
        options.removeIf(option -> !option.toLowerCase(Locale.ROOT).startsWith(typed));
        return options;
    }
}
