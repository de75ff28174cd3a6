/*
 * Turns the breaking of a spawner block into a drop of shard items, while deleting the spawner
 * item itself if it lands nearby or in the player's inventory. Three LOWEST-priority handlers each
 * record a per-player snapshot: the spawner's position, its spawned type, its placed flag and the
 * player's current spawner-item count. The MONITOR break handler reads that snapshot, runs the
 * config and player checks, and rolls a shard amount. It then starts a per-tick session that waits
 * for proof the spawner left the world, drops the shards once, and keeps removing fresh spawner
 * items. Both maps are keyed by player UUID and are emptied by cleanupPlayer or when the session
 * ends.
 */
package dev.rentania.bubblespawners.listeners;

import dev.rentania.bubblespawners.BubbleSpawnersPlugin;
import dev.rentania.bubblespawners.integrations.IntegrationManager;
import dev.rentania.bubblespawners.shards.ShardFactory;
import dev.rentania.bubblespawners.spawners.SpawnerPlacementTracker;
import dev.rentania.bubblespawners.text.Text;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public final class SpawnerBreakListener implements Listener {

    private final JavaPlugin plugin;
    private final Text text;
    private final ShardFactory shardFactory;
    private final IntegrationManager integrations;
    private final SpawnerPlacementTracker placementTracker;
    private final NamespacedKey allowPlacedShardsKey;
    /**
     * Latest snapshot per player; only one spawner per player is tracked at a time, so clicking a
     * different spawner replaces the earlier entry.
     */
    private final Map<UUID, BreakSnapshot> breakSnapshots = new HashMap<>();
    /**
     * Running watch task per player; there is at most one, because starting a session cancels the
     * previous one first.
     */
    private final Map<UUID, BukkitTask> activeSessions = new HashMap<>();

    /**
     * Drops the player's snapshot and cancels any running session; the other early exits of
     * onBreak call this, so a stale snapshot cannot be matched by a later break at the same block.
     */
    private void cleanupPlayer(UUID playerId) {
        if (playerId == null) return;
        breakSnapshots.remove(playerId);
        BukkitTask t = activeSessions.remove(playerId);
        if (t != null) {
            t.cancel();
        }
    }

    /**
     * World name plus block coordinates identify the spawner; spawnersBefore is the number of
     * spawner items in the player's inventory at capture time, used later to detect spawners
     * handed to the inventory; spawnerType stays null when the block state is not a
     * CreatureSpawner.
     */
    private record BreakSnapshot(String worldName, int x, int y, int z, int spawnersBefore, EntityType spawnerType, boolean placed) {}

    public SpawnerBreakListener(JavaPlugin plugin, Text text, ShardFactory shardFactory, IntegrationManager integrations, SpawnerPlacementTracker placementTracker) {
        this.plugin = plugin;
        this.text = text;
        this.shardFactory = shardFactory;
        this.integrations = integrations;
        this.placementTracker = placementTracker;
        this.allowPlacedShardsKey = new NamespacedKey(plugin, "allow_placed_spawner_shards");
    }

    /**
     * Captures the snapshot as soon as a spawner is left-clicked, before any break logic can
     * change the block or inventory; ignoreCancelled=false makes it run even when another handler
     * cancels the click.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.LEFT_CLICK_BLOCK) return;
        Block block = event.getClickedBlock();
        if (block == null || block.getType() != Material.SPAWNER) return;

        final World world = block.getWorld();
        if (world == null) return;

        EntityType type = null;
        BlockState state = block.getState();
        if (state instanceof CreatureSpawner cs) {
            type = cs.getSpawnedType();
        }

        boolean placed = placementTracker != null && placementTracker.isPlaced(block);
        Location loc = block.getLocation();
        breakSnapshots.put(event.getPlayer().getUniqueId(), new BreakSnapshot(
                world.getName(),
                loc.getBlockX(),
                loc.getBlockY(),
                loc.getBlockZ(),
                countSpawnerAmount(event.getPlayer().getInventory()),
                type,
                placed
        ));
    }

    /**
     * Same capture as onInteract for the damage event, refreshing the snapshot each time mining of
     * a spawner starts.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onDamage(BlockDamageEvent event) {
        Block block = event.getBlock();
        if (block.getType() != Material.SPAWNER) return;

        final World world = block.getWorld();
        if (world == null) return;

        EntityType type = null;
        BlockState state = block.getState();
        if (state instanceof CreatureSpawner cs) {
            type = cs.getSpawnedType();
        }

        boolean placed = placementTracker != null && placementTracker.isPlaced(block);
        Location loc = block.getLocation();
        breakSnapshots.put(event.getPlayer().getUniqueId(), new BreakSnapshot(
                world.getName(),
                loc.getBlockX(),
                loc.getBlockY(),
                loc.getBlockZ(),
                countSpawnerAmount(event.getPlayer().getInventory()),
                type,
                placed
        ));
    }

    /**
     * Final capture point: at LOWEST priority it runs before the MONITOR handler onBreak for the
     * same event, so a snapshot exists even when no click or damage event came first.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onBreakStart(BlockBreakEvent event) {
        Block block = event.getBlock();
        if (block.getType() != Material.SPAWNER) return;

        final World world = block.getWorld();
        if (world == null) return;

        EntityType type = null;
        BlockState state = block.getState();
        if (state instanceof CreatureSpawner cs) {
            type = cs.getSpawnedType();
        }

        boolean placed = placementTracker != null && placementTracker.isPlaced(block);
        Location loc = block.getLocation();
        breakSnapshots.put(event.getPlayer().getUniqueId(), new BreakSnapshot(
                world.getName(),
                loc.getBlockX(),
                loc.getBlockY(),
                loc.getBlockZ(),
                countSpawnerAmount(event.getPlayer().getInventory()),
                type,
                placed
        ));
    }

    /**
     * Validates the break against config and player state and rolls the shard amount; every
     * rejection drops the snapshot, and success hands off to the watch session instead of
     * dropping anything here. With ignoreCancelled=false it also sees breaks that other handlers
     * cancelled; those produce shards only if the session later sees evidence.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onBreak(BlockBreakEvent event) {
        FileConfiguration spawnerCfg = ((BubbleSpawnersPlugin) plugin).configs().spawners();
        FileConfiguration messagesCfg = ((BubbleSpawnersPlugin) plugin).configs().messages();

        UUID playerId = event.getPlayer().getUniqueId();

        boolean debug = spawnerCfg.getBoolean("spawner-break.debug", false);

        if (!spawnerCfg.getBoolean("spawner-break.enabled", true)) {
            if (debug) {
                plugin.getLogger().info("[debug] spawner-break disabled in config");
            }
            cleanupPlayer(playerId);
            return;
        }

        Player player = event.getPlayer();
        if (spawnerCfg.getBoolean("spawner-break.disable-in-creative", true) && player.getGameMode() == GameMode.CREATIVE) {
            if (debug) {
                debug(player, "skip: creative mode");
            }
            cleanupPlayer(playerId);
            return;
        }

        Block block = event.getBlock();

        // For an uncancelled break, the placed marker is cleared one tick later, and only if the
        // block is no longer a spawner by then, so a block that is still a spawner after the event
        // keeps its marker.
        if (!event.isCancelled() && placementTracker != null) {
            final Location loc = block.getLocation();
            new BukkitRunnable() {
                @Override
                public void run() {
                    World w = loc.getWorld();
                    if (w == null) return;
                    Block b = w.getBlockAt(loc);
                    if (b.getType() != Material.SPAWNER) {
                        placementTracker.unmark(b);
                    }
                }
            }.runTask(plugin);
        }

        BreakSnapshot snap = breakSnapshots.get(player.getUniqueId());
        World world = block.getWorld();
        if (world == null) return;

        Location blockLoc = block.getLocation();
        // The snapshot counts only if it was taken at this exact block in this world; a snapshot
        // from another spawner is ignored.
        boolean snapMatches = snap != null
                && snap.worldName().equals(world.getName())
                && snap.x() == blockLoc.getBlockX()
                && snap.y() == blockLoc.getBlockY()
                && snap.z() == blockLoc.getBlockZ();

        boolean isSpawnerBlockNow = block.getType() == Material.SPAWNER;
        // Another handler may already have replaced the block, so a non-spawner block is still
        // accepted when a matching snapshot holds its spawned type.
        if (!isSpawnerBlockNow && (!snapMatches || snap.spawnerType() == null)) {
            if (debug) {
                debug(player, "skip: not a spawner (now=" + block.getType() + ") and no valid snapshot type");
            }
            // Only the snapshot goes: a session still watching an earlier spawner keeps running.
            breakSnapshots.remove(playerId);
            return;
        }

        boolean onlyNatural = spawnerCfg.getBoolean("spawner-break.only-natural", true);
        // Prefers the placed flag from the snapshot, since the tracker's entry may have changed
        // since capture; without a match it asks the tracker directly.
        boolean placed = snapMatches ? snap.placed() : (placementTracker != null && placementTracker.isPlaced(block));

        // Player-placed spawners yield shards only when only-natural is off or the player's
        // allow-placed toggle is set.
        if (onlyNatural && placed && !allowPlacedShards(player)) {
            if (debug) {
                debug(player, "skip: player-placed spawner (only-natural=true, toggle=false)");
            }
            cleanupPlayer(playerId);
            return;
        }

        String permission = spawnerCfg.getString("spawner-break.permission", "bubblespawners.receive");
        // A blank or missing permission string turns the permission check off.
        if (permission != null && !permission.isBlank() && !player.hasPermission(permission)) {
            if (debug) {
                debug(player, "skip: missing permission '" + permission + "'");
            }
            cleanupPlayer(playerId);
            return;
        }

        if (spawnerCfg.getBoolean("spawner-break.require-silk-touch", false)) {
            ItemStack tool = player.getInventory().getItemInMainHand();
            if (tool == null || tool.getType().isAir() || tool.getEnchantmentLevel(Enchantment.SILK_TOUCH) <= 0) {
                if (debug) {
                    debug(player, "skip: silk touch required");
                }
                cleanupPlayer(playerId);
                return;
            }
        }

        // Type comes from the snapshot first and falls back to the live block state only while the
        // block is still a spawner.
        EntityType entityType = snapMatches ? snap.spawnerType() : null;
        if (entityType == null && isSpawnerBlockNow) {
            BlockState state = block.getState();
            if (state instanceof CreatureSpawner cs) {
                entityType = cs.getSpawnedType();
            }
        }

        if (entityType == null) {
            if (debug) {
                debug(player, "skip: spawner type could not be determined (snapshot=" + (snapMatches ? "yes" : "no") + ")");
            }
            cleanupPlayer(playerId);
            return;
        }

            if (!isSpawnerTypeEnabled(entityType)) {
                if (debug) {
                    debug(player, "skip: spawner type disabled: " + entityType.name());
                }
                cleanupPlayer(playerId);
                return;
            }

        // min is clamped to at least 0 and max to at least min, so nextInt never gets an empty
        // range; for example min=3 and max=1 becomes a fixed 3.
        int min = Math.max(0, spawnerCfg.getInt("spawner-break.shard-count.min", 1));
        int max = Math.max(min, spawnerCfg.getInt("spawner-break.shard-count.max", 2));

        // The upper bound of nextInt is exclusive, so max + 1 makes max reachable: min 1 and max 2
        // give 1 or 2.
        int amount = ThreadLocalRandom.current().nextInt(min, max + 1);
        // The bonus is 0 up to the Fortune level inclusive: Fortune III on a base roll of 2 gives
        // 2 to 5.
        if (spawnerCfg.getBoolean("spawner-break.shard-count.fortune-bonus", false)) {
            int fortune = player.getInventory().getItemInMainHand().getEnchantmentLevel(Enchantment.FORTUNE);
            if (fortune > 0) {
                amount += ThreadLocalRandom.current().nextInt(0, fortune + 1);
            }
        }

        // Happens when min is 0 and the roll comes out 0 with no bonus.
        if (amount <= 0) {
            if (debug) {
                debug(player, "skip: computed shard amount <= 0");
            }
            cleanupPlayer(playerId);
            return;
        }

        // Drop feedback settings are read once here and passed into the session, so the per-tick
        // task never reads config.
        FileConfiguration mainCfg = ((BubbleSpawnersPlugin) plugin).configs().main();
        boolean actionbar = mainCfg.getBoolean("qol.actionbar-on-drop", true);
        boolean soundEnabled = mainCfg.getBoolean("qol.sound-on-drop.enabled", true);
        String actionbarRaw = messagesCfg.getString("messages.dropped-actionbar", "<green>+<amount> <type> shard(s)</green>");
        String soundName = mainCfg.getString("qol.sound-on-drop.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
        float vol = (float) mainCfg.getDouble("qol.sound-on-drop.volume", 0.9);
        float pitch = (float) mainCfg.getDouble("qol.sound-on-drop.pitch", 1.2);

        // Search radius for stray spawner items around the block; 2.0 blocks when there is no
        // integration manager.
        double radius = (integrations != null) ? integrations.overrideSpawnerMiningRemovalRadius() : 2.0;

        startWatchAndSuppressSession(player, world, blockLoc,
            entityType, amount,
            radius,
            actionbar, actionbarRaw,
            soundEnabled, soundName, vol, pitch);

        if (debug) {
            debug(player, "session: started (type=" + entityType.name()
                    + ", amount=" + amount
                    + ", placed=" + placed
                    + ", snap=" + (snapMatches ? "yes" : "no")
                    + ", overrideMining=" + (integrations != null && integrations.shouldOverrideSpawnerMining())
                    + ")");
        }
    }

    /**
     * Writes to the plugin logger with the player's name, or "?" for a null player.
     */
    private void debug(Player player, String message) {
        String name = (player != null) ? player.getName() : "?";
        plugin.getLogger().info("[debug] spawner-break: " + name + ": " + message);
    }

    // Watches the broken spawner for a few ticks: drops the shards once the break is confirmed
    // and removes any spawner item that was dropped nearby or given to the player.
    private void startWatchAndSuppressSession(Player player,
                                              World world,
                                              Location blockLoc,
                                              EntityType shardType,
                                              int shardAmount,
                                              double radius,
                                              boolean actionbar,
                                              String actionbarRaw,
                                              boolean soundEnabled,
                                              String soundName,
                                              float vol,
                                              float pitch) {

        // An older session for this player is cancelled before the new one is registered, so
        // breaking two spawners in quick succession leaves only the latest one watched.
        final UUID playerId = player.getUniqueId();
        BukkitTask existing = activeSessions.remove(playerId);
        if (existing != null) {
            existing.cancel();
        }

        // The snapshot is looked up again here and left in the map; the session's cleanup removes
        // it when watching ends.
        BreakSnapshot snap = breakSnapshots.get(playerId);
        boolean snapMatches = snap != null
                && snap.worldName().equals(world.getName())
                && snap.x() == blockLoc.getBlockX()
                && snap.y() == blockLoc.getBlockY()
                && snap.z() == blockLoc.getBlockZ();

        // Baseline inventory count; without a matching snapshot it uses the count at this moment,
        // so a spawner added before this point would not appear in the delta.
        final int invBefore = snapMatches ? snap.spawnersBefore() : countSpawnerAmount(player.getInventory());
        // One run per tick starting one tick after scheduling, so 60 runs is about three seconds
        // of watching.
        final int maxTicks = 60;
        // Centre of the block, used as the middle of the box searched for item entities.
        final Location blockCenter = blockLoc.clone().add(0.5, 0.5, 0.5);

        BukkitTask task = new BukkitRunnable() {
            private int ticks = 0;
            private boolean shardsDropped = false;

            @Override
            public void run() {
                if (!player.isOnline()) {
                    cleanup();
                    return;
                }

                // Any one of three signs confirms the break: the block is gone, a fresh spawner
                // item lies nearby, or the inventory gained spawners.
                boolean blockRemoved = world.getBlockAt(blockLoc).getType() != Material.SPAWNER;

                boolean spawnerItemEntityPresent = false;
                for (Entity e : world.getNearbyEntities(blockCenter, radius, radius, radius)) {
                    if (!(e instanceof Item item)) continue;
                    ItemStack stack = item.getItemStack();
                    // Only item entities at most 200 ticks old count, so older spawner items lying
                    // in the area are not taken as coming from this break.
                    if (stack != null && stack.getType() == Material.SPAWNER && item.getTicksLived() <= 200) {
                        spawnerItemEntityPresent = true;
                        break;
                    }
                }

                int invAfter = countSpawnerAmount(player.getInventory());
                // A positive delta means spawners appeared in the inventory since the snapshot: 3
                // before and 4 now gives delta 1.
                int delta = invAfter - invBefore;
                boolean spawnerGivenToInventory = delta > 0;

                boolean evidence = blockRemoved || spawnerItemEntityPresent || spawnerGivenToInventory;

                // Before the shards drop, ticks only advance while no evidence is seen; with no
                // evidence in 60 runs the session ends with no shards.
                if (!shardsDropped) {
                    if (!evidence) {
                        ticks++;
                        if (ticks >= maxTicks) {
                            cleanup();
                        }
                        return;
                    }

                    // The shards drop at most once per session, guarded by shardsDropped.
                    world.dropItemNaturally(blockCenter, shardFactory.createShard(shardType, shardAmount));
                    shardsDropped = true;

                    if (actionbar && player.isOnline()) {
                        // Fills the amount and type placeholders of the message, with the type
                        // shown through humanize.
                        Map<String, String> ph = new HashMap<>();
                        ph.put("amount", String.valueOf(shardAmount));
                        ph.put("type", humanize(shardType.name()));
                        Component msg = text.mm(actionbarRaw, ph);
                        player.sendActionBar(msg);
                    }

                    if (soundEnabled && player.isOnline()) {
                        try {
                            // An unknown sound name from config throws IllegalArgumentException,
                            // and the sound is simply skipped.
                            Sound sound = Sound.valueOf(soundName);
                            player.playSound(player.getLocation(), sound, vol, pitch);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }

                // After the drop, every run until the session ends removes fresh spawner items in
                // range, catching items that appear a few ticks late.
                for (Entity e : world.getNearbyEntities(blockCenter, radius, radius, radius)) {
                    if (!(e instanceof Item item)) continue;
                    ItemStack stack = item.getItemStack();
                    if (stack != null && stack.getType() == Material.SPAWNER && item.getTicksLived() <= 200) {
                        item.remove();
                    }
                }

                // delta is measured against the fixed invBefore, so once the extra spawners are
                // removed the next run sees delta 0 and removes nothing more.
                if (delta > 0) {
                    removeSpawnerAmount(player.getInventory(), delta);
                }

                // The counter is shared with the waiting phase, so the whole session, waiting
                // included, is capped at 60 runs.
                ticks++;
                if (ticks >= maxTicks) {
                    cleanup();
                }
            }

            // Clears both of the player's map entries and cancels this task, through the map and
            // directly, so it stops even when its map entry is already gone.
            private void cleanup() {
                breakSnapshots.remove(playerId);
                BukkitTask t = activeSessions.remove(playerId);
                if (t != null) {
                    t.cancel();
                }
                cancel();
            }
        }.runTaskTimer(plugin, 1L, 1L);

        // Registered right after scheduling; the first run comes a tick later, so the entry is in
        // place before cleanup can look it up.
        activeSessions.put(playerId, task);
    }

    /**
     * True only when the player's persistent data holds byte 1 under this key; absent or any other
     * value counts as off.
     */
    private boolean allowPlacedShards(Player player) {
        if (player == null) return false;
        var pdc = player.getPersistentDataContainer();
        Byte value = pdc.get(allowPlacedShardsKey, PersistentDataType.BYTE);
        return value != null && value == (byte) 1;
    }

    /**
     * Sums the stack amounts of every SPAWNER stack in the inventory contents, whatever mob it
     * holds.
     */
    private int countSpawnerAmount(PlayerInventory inv) {
        int total = 0;
        for (ItemStack stack : inv.getContents()) {
            if (stack == null || stack.getType().isAir()) continue;
            if (stack.getType() != Material.SPAWNER) continue;
            total += stack.getAmount();
        }
        return total;
    }

    /**
     * Takes the given number of spawner items in slot order: removing 3 from stacks of 2 and 5
     * empties the first and leaves 4 in the second. Zero or negative amounts do nothing.
     */
    private void removeSpawnerAmount(PlayerInventory inv, int amount) {
        int remaining = Math.max(0, amount);
        if (remaining == 0) return;

        ItemStack[] contents = inv.getContents();
        for (int i = 0; i < contents.length && remaining > 0; i++) {
            // Each slot is read with getItem and written back with setItem so the change reaches
            // the inventory; contents only provides the slot count.
            ItemStack stack = inv.getItem(i);
            if (stack == null || stack.getType().isAir()) continue;
            if (stack.getType() != Material.SPAWNER) continue;

            int take = Math.min(stack.getAmount(), remaining);
            stack.setAmount(stack.getAmount() - take);
            remaining -= take;

            if (stack.getAmount() <= 0) {
                inv.setItem(i, null);
            } else {
                inv.setItem(i, stack);
            }
        }
    }

    /**
     * A per-type override wins whenever it is present, even when false; otherwise the default flag
     * applies, which is true when unset.
     */
    private boolean isSpawnerTypeEnabled(EntityType entityType) {
        FileConfiguration spawnerCfg = ((BubbleSpawnersPlugin) plugin).configs().spawners();
        String override = "spawner-types.overrides." + entityType.name() + ".enabled";
        if (spawnerCfg.contains(override)) {
            return spawnerCfg.getBoolean(override, true);
        }
        return spawnerCfg.getBoolean("spawner-types.default.enabled", true);
    }

    /**
     * Turns an enum name such as CAVE_SPIDER into "Cave Spider"; blank parts from doubled
     * underscores are skipped.
     */
    private String humanize(String enumName) {
        String[] parts = enumName.toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isBlank()) continue;
            sb.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
            if (i < parts.length - 1) sb.append(' ');
        }
        return sb.toString();
    }
}
