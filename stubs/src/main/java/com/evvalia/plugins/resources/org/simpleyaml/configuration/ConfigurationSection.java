// Replacement for simpleyaml's ConfigurationSection as bundled by the EvvaLia framework (the maker's library, not served by any registry).
package com.evvalia.plugins.resources.org.simpleyaml.configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tree of values addressed by dotted paths ("a.b.c"). */
public interface ConfigurationSection {

    Object get(String path);

    Set<String> getKeys(boolean deep);

    default boolean contains(String path) { return get(path) != null; }

    default String getString(String path) { return getString(path, null); }

    default String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map || value instanceof List ? def : String.valueOf(value);
    }

    default boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean b ? b : value != null && Boolean.parseBoolean(String.valueOf(value).trim());
    }

    default int getInt(String path) {
        Object value = get(path);
        if (value instanceof Number n) {
            return n.intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    default List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) {
                if (value != null) {
                    list.add(String.valueOf(value));
                }
            }
        }
        return list;
    }
}
