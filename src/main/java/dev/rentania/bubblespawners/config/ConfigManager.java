package dev.rentania.bubblespawners.config;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {

    private final JavaPlugin plugin;

    private FileConfiguration main;
    private FileConfiguration messages;
    private FileConfiguration spawners;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * config.yml comes from Bukkit's own config handling; the other two files are loaded here
     * directly.
     */
    public void reloadAll() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        this.main = plugin.getConfig();

        this.messages = loadOrCreate("messages.yml");
        this.spawners = loadOrCreate("spawners.yml");
    }

    public FileConfiguration main() {
        return main;
    }

    public FileConfiguration messages() {
        return messages;
    }

    public FileConfiguration spawners() {
        return spawners;
    }

    /**
     * Copies the bundled default only when the file is missing, then reads the file on disk.
     */
    private FileConfiguration loadOrCreate(String fileName) {
        File dataFolder = plugin.getDataFolder();
        // mkdirs result is not checked; if it fails, saveResource or the load below is where the
        // failure shows up.
        if (!dataFolder.exists()) dataFolder.mkdirs();

        File file = new File(dataFolder, fileName);
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }

        YamlConfiguration cfg = new YamlConfiguration();
        try {
            cfg.load(file);
        } catch (IOException | InvalidConfigurationException e) {
            // A file that does not load stays on disk as the owner wrote it; the code's fallbacks
            // apply until it is fixed.
            plugin.getLogger().severe("Could not load " + fileName + ": " + e.getMessage());
            return cfg;
        }

        // Write the loaded configuration back; save failures are ignored.
        try {
            // Saving rewrites the file in Bukkit's YAML form, so comments and layout written by
            // hand may be lost.
            cfg.save(file);
        } catch (IOException ignored) {}

        return cfg;
    }
}
