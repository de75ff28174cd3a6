// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    YamlConfiguration(Map<String, Object> root) {
        super(root);
    }

    /** An empty configuration when the file is missing or not readable YAML. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration cfg = new YamlConfiguration();
        try {
            cfg.load(file);
        } catch (IOException | InvalidConfigurationException ignored) {
        }
        return cfg;
    }

    /** Replaces this configuration with the file's content; YAML that does not parse to a map throws. */
    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException, InvalidConfigurationException {
        root.clear();
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object loaded = new Yaml().load(in);
            if (loaded instanceof Map<?, ?> map) {
                root.putAll((Map<String, Object>) map);
            } else if (loaded != null) {
                throw new InvalidConfigurationException("Top level is not a map: " + file);
            }
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(root), StandardCharsets.UTF_8);
    }
}
