// Stand-in for Bukkit's org.bukkit.configuration.file.FileConfiguration (dotted paths into nested maps).
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
    protected final Map<String, Object> root = new LinkedHashMap<>();
}
