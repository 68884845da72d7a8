// Replacement for simpleyaml's MemorySection as bundled by the EvvaLia framework (the maker's library, not served by any registry).
package com.evvalia.plugins.resources.org.simpleyaml.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** A ConfigurationSection over a (live) map of String keys; nested sections are nested maps. */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map;

    public MemorySection() { this(new LinkedHashMap<>()); }

    protected MemorySection(Map<String, Object> map) { this.map = map; }

    @Override
    public Object get(String path) {
        if (path == null) {
            return null;
        }
        Object current = map;
        for (String key : path.split("\\.", -1)) {
            if (!(current instanceof Map<?, ?> node)) {
                return null;
            }
            current = node.get(key);
        }
        // Nested sections come back as plain maps, where simpleyaml returns a
        // ConfigurationSection, and this stub has no default values to fall back on.
        return current;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.", -1);
        Map<String, Object> node = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        String last = keys[keys.length - 1];
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, value instanceof MemorySection section ? section.map : value);
        }
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        collect(map, "", deep, keys);
        return keys;
    }

    private static void collect(Map<?, ?> node, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            String key = prefix + entry.getKey();
            keys.add(key);
            if (deep && entry.getValue() instanceof Map<?, ?> child) {
                collect(child, key + ".", true, keys);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> node ? new MemorySection((Map<String, Object>) node) : null;
    }
}
