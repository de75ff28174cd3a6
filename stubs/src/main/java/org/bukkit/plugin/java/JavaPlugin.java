// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

/** The stand-in server sets the plugin.yml it is loading before it builds the main class. */
public abstract class JavaPlugin implements Plugin {

    private final StandInServer server = (StandInServer) Bukkit.getServer();
    private final Map<String, Object> description = server.loading;
    private final File dataFolder = new File(server.folder, "plugins/" + getName());
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;
    private boolean enabled;

    public void onEnable() {}

    public void onDisable() {}

    @Override
    public String getName() {
        return String.valueOf(description.get("name"));
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // No defaults are attached here; Bukkit also sets the jar's config.yml as defaults of the
        // loaded file.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /** Copies the jar's file into the data folder; an existing file stays unless replace is set. */
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        // An existing file is skipped silently here; Bukkit logs a warning.
        if (out.exists() && !replace) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("The plug-in has no resource " + path);
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Read and write failures are thrown here; Bukkit logs them and returns.
            throw new UncheckedIOException(e);
        }
    }

    /** Null when plugin.yml names no such command or alias. */
    public PluginCommand getCommand(String name) {
        if (!(description.get("commands") instanceof Map<?, ?> all)) return null;
        for (Map.Entry<?, ?> entry : all.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object aliases = entry.getValue() instanceof Map<?, ?> spec ? spec.get("aliases") : null;
            if (key.equalsIgnoreCase(name) || (aliases instanceof List<?> list && list.contains(name))) {
                return commands.computeIfAbsent(key, PluginCommand::new);
            }
        }
        return null;
    }
}
