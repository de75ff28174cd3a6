// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.configuration;

import java.util.List;

public interface ConfigurationSection {

    boolean contains(String path);

    String getString(String path);

    String getString(String path, String def);

    boolean getBoolean(String path, boolean def);

    int getInt(String path, int def);

    double getDouble(String path, double def);

    /** Empty when the path is missing. */
    List<String> getStringList(String path);

    /** Null when the path is not a section. */
    ConfigurationSection getConfigurationSection(String path);

    void set(String path, Object value);
}
