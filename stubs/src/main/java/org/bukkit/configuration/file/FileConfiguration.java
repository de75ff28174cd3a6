// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/** Dotted paths over nested maps; a section is a view of the same maps. */
public abstract class FileConfiguration implements ConfigurationSection {

    protected final Map<String, Object> root;

    protected FileConfiguration(Map<String, Object> root) {
        this.root = root;
    }

    public abstract void save(File file) throws IOException;

    private Object get(String path) {
        Object node = root;
        // A path is split on dots only; an empty path reads the key "" here, whereas Bukkit
        // returns the section itself.
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) return null;
            node = map.get(part);
        }
        return node;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object v = get(path);
        return v == null || v instanceof Map ? def : String.valueOf(v);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                // Any non-null element is kept as text here; Bukkit keeps only strings and
                // primitive wrappers.
                if (o != null) out.add(String.valueOf(o));
            }
        }
        return out;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new YamlConfiguration((Map<String, Object>) map) : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(node.get(parts[i]) instanceof Map)) node.put(parts[i], new LinkedHashMap<String, Object>());
            node = (Map<String, Object>) node.get(parts[i]);
        }
        if (value == null) {
            node.remove(parts[parts.length - 1]);
        } else {
            node.put(parts[parts.length - 1], value);
        }
    }
}
