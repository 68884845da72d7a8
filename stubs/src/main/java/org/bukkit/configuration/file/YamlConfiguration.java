// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration (on SnakeYAML), for LeafPunish.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.LogManager;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * YAML configuration on SnakeYAML; unlike Bukkit, loadFromString throws the unchecked
 * YAMLException rather than InvalidConfigurationException, and nested mappings stay
 * insertion-ordered maps with text keys instead of becoming ConfigurationSections.
 */
public class YamlConfiguration extends FileConfiguration {
    /** Reads the file; a missing or broken file gives an empty configuration (a broken one is logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | java.nio.file.NoSuchFileException e) {
            // absent: empty configuration, as Bukkit does
        } catch (IOException | YAMLException e) {
            LogManager.getLogger("Minecraft").error("Cannot load " + file, e);
        }
        return config;
    }

    public void load(File file) throws IOException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }

    public synchronized void loadFromString(String contents) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        root.clear();
        if (loaded instanceof Map<?, ?> map) {
            root.putAll(normalize(map));
        } else if (loaded != null) {
            throw new YAMLException("Top level is not a Map.");
        }
    }

    /** Nested maps with text keys, in file order. */
    private static Map<String, Object> normalize(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(String.valueOf(key), normalizeValue(value)));
        return result;
    }

    private static Object normalizeValue(Object value) {
        if (value instanceof Map<?, ?> map) {
            return normalize(map);
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>();
            list.forEach(entry -> copy.add(normalizeValue(entry)));
            return copy;
        }
        return value;
    }
}
