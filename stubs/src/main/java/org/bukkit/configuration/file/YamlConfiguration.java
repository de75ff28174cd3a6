// Stand-in for the Paper 1.21.1 API (stubs/): only the members this project calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    YamlConfiguration(Map<String, Object> root) {
        super(root);
    }

    /** An empty configuration when the file is missing or not readable YAML. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object loaded = new Yaml().load(in);
            if (loaded instanceof Map<?, ?> map) {
                @SuppressWarnings("unchecked")
                Map<String, Object> root = (Map<String, Object>) map;
                return new YamlConfiguration(root);
            }
        } catch (IOException | RuntimeException ignored) {
        }
        return new YamlConfiguration();
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(root), StandardCharsets.UTF_8);
    }
}
