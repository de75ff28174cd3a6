// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends Entity, CommandSender {

    UUID getUniqueId();

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    PlayerInventory getInventory();

    boolean isOnline();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
