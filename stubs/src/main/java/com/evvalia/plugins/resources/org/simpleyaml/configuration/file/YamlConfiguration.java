// Replacement for simpleyaml's YamlConfiguration as bundled by the EvvaLia framework (the maker's library, not served by any registry).
package com.evvalia.plugins.resources.org.simpleyaml.configuration.file;

import com.evvalia.plugins.resources.org.simpleyaml.configuration.MemorySection;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/** A configuration read from / written to a YAML file with SnakeYAML. */
public class YamlConfiguration extends MemorySection {

    /** Loads the file; a missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) throws IOException {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            config.load(file);
        }
        return config;
    }

    public void load(File file) throws IOException {
        try {
            loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IOException("Could not read " + file + ": " + e.getMessage(), e);
        }
    }

    public void loadFromString(String text) throws IOException {
        Object root;
        try {
            root = new Yaml(new SafeConstructor(new LoaderOptions())).load(text);
        } catch (YAMLException e) {
            throw new IOException("Invalid YAML: " + e.getMessage(), e);
        }
        map.clear();
        if (root instanceof Map<?, ?> values) {
            // Nested maps stay plain maps here, whereas simpleyaml turns them into configuration
            // sections when it loads a file.
            values.forEach((key, value) -> map.put(String.valueOf(key), plain(value)));
        } else if (root != null) {
            throw new IOException("The YAML top level is not a map");
        }
    }

    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(4096);
        options.setAllowUnicode(true);
        return map.isEmpty() ? "" : new Yaml(options).dump(plain(map));
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    /** Copies a value into plain maps (String keys, order kept), lists and scalars. */
    private static Object plain(Object value) {
        if (value instanceof MemorySection section) {
            Map<String, Object> copy = new LinkedHashMap<>();
            section.getKeys(false).forEach(key -> copy.put(key, plain(section.get(key))));
            return copy;
        }
        if (value instanceof Map<?, ?> values) {
            Map<String, Object> copy = new LinkedHashMap<>();
            values.forEach((key, child) -> copy.put(String.valueOf(key), plain(child)));
            return copy;
        }
        if (value instanceof List<?> values) {
            List<Object> copy = new ArrayList<>();
            values.forEach(child -> copy.add(plain(child)));
            return copy;
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        return String.valueOf(value);
    }
}
