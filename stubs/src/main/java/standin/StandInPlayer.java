// Stand-in for the Paper 1.21.1 server (stubs/): the host's side, written from this project's calls.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.BlockStateMeta;

/** An online player, and the acts a player does, fired as the server fires them. */
public final class StandInPlayer extends StandInEntity implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID id = UUID.randomUUID();
    private final StandInInventory inventory = new StandInInventory(36);
    private GameMode mode = GameMode.SURVIVAL;
    public boolean op;
    /** Granted (true) or denied (false) by name; any other falls back to plugin.yml's default. */
    public final Map<String, Boolean> permissions = new HashMap<>();
    /** Messages, action bars and sounds, in the order they came. */
    public final List<String> sent = new ArrayList<>();

    StandInPlayer(StandInServer server, String name, StandInWorld world) {
        super(world);
        this.server = server;
        this.name = name;
    }

    /** Left click, damage, break; unless cancelled the block becomes air (a spawner drops nothing). */
    public void breakBlock(Block block) {
        server.callEvent(new PlayerInteractEvent(this, Action.LEFT_CLICK_BLOCK, block));
        server.callEvent(new BlockDamageEvent(block, this));
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        server.callEvent(event);
        if (!event.isCancelled()) block.setType(Material.AIR);
    }

    /** Sets the block from the item (a spawner item's mob too); a cancelled place is undone. */
    public void place(Block block, ItemStack item) {
        Material before = block.getType();
        block.setType(item.getType());
        if (item.getItemMeta() instanceof BlockStateMeta meta && meta.getBlockState() instanceof CreatureSpawner cs) {
            ((StandInBlock) block).spawned = cs.getSpawnedType();
        }
        BlockPlaceEvent event = new BlockPlaceEvent(block, this);
        server.callEvent(event);
        if (event.isCancelled()) block.setType(before);
    }

    /** Lays nine slots in a table; the result is what the table shows after PrepareItemCraftEvent. */
    public ItemStack craft(ItemStack... grid) {
        StandInInventory table = new StandInInventory(9);
        for (int i = 0; i < 9; i++) table.setItem(i, grid[i]);
        table.setResult(server.match(grid));
        server.callEvent(new PrepareItemCraftEvent(table));
        return table.getResult();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        return set != null ? set : server.permissionDefault(permission, op);
    }

    @Override
    public void sendMessage(Component message) {
        sent.add("message: " + StandInServer.PLAIN.serialize(message));
    }

    @Override
    public void sendActionBar(Component message) {
        sent.add("actionbar: " + StandInServer.PLAIN.serialize(message));
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sent.add("sound: " + sound);
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public GameMode getGameMode() {
        return mode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        this.mode = mode;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public Location getLocation() {
        return new Location(world, 0.5, 64, 0.5);
    }

    /** A player is not removed as an entity is; the server ignores it. */
    @Override
    public void remove() {
    }
}
