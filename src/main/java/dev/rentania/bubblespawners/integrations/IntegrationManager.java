/*
 * Keeps a snapshot of the names of the server's enabled plugins and checks the
 * integrations.override-spawner-mining config section against it. The snapshot changes only in the
 * constructor and in refresh. The config values are read again on every call, so
 * shouldOverrideSpawnerMining sees config edits at once but sees newly enabled plugins only after
 * refresh. The delay and radius getters return a default when the section is missing and never
 * return a negative value.
 */
package dev.rentania.bubblespawners.integrations;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class IntegrationManager {

    private final JavaPlugin plugin;
    private final Set<String> detectedPlugins = new HashSet<>();

    public IntegrationManager(JavaPlugin plugin) {
        this.plugin = plugin;
        refresh();
    }

    public void refresh() {
        // Clearing first lets plugins that are now disabled drop out of the snapshot.
        detectedPlugins.clear();

        for (Plugin p : Bukkit.getPluginManager().getPlugins()) {
            if (p == null) continue;
            if (!p.isEnabled()) continue;

            String name = p.getName();
            if (name == null || name.isBlank()) continue;

            detectedPlugins.add(name);
        }
    }

    public boolean shouldOverrideSpawnerMining() {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("integrations.override-spawner-mining");
        if (section == null) return false;
        // If the section exists but has no enabled key, the override counts as enabled.
        if (!section.getBoolean("enabled", true)) return false;

        List<String> names = section.getStringList("plugins");
        if (names == null || names.isEmpty()) return false;

        for (String name : names) {
            if (name == null || name.isBlank()) continue;
            // The match is exact and case-sensitive, so the listed name "worldguard" would not
            // match a detected "WorldGuard".
            if (detectedPlugins.contains(name)) return true;
        }

        return false;
    }

    public int overrideSpawnerMiningDelayTicks() {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("integrations.override-spawner-mining");
        if (section == null) return 1;
        // A missing key gives 1, and a configured -5 is clamped to 0.
        return Math.max(0, section.getInt("delay-ticks", 1));
    }

    public double overrideSpawnerMiningRemovalRadius() {
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("integrations.override-spawner-mining");
        if (section == null) return 2.0D;
        return Math.max(0.0D, section.getDouble("removal-radius", 2.0D));
    }

    public List<String> detectedPluginNames() {
        // Returns a new list, so callers cannot change the snapshot; the order comes from the
        // HashSet and is unspecified.
        return new ArrayList<>(detectedPlugins);
    }
}
