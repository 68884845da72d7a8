// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile (plugin.yml read with SnakeYAML).
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
    }

    /** Parses a plugin.yml; name and main are required. */
    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml(new SafeConstructor(new LoaderOptions()))
                .load(new InputStreamReader(stream, StandardCharsets.UTF_8));
        // Failures throw IllegalArgumentException here, where Bukkit throws
        // InvalidDescriptionException; Bukkit also requires a version, which here falls back to
        // empty.
        if (!(loaded instanceof Map<?, ?> map) || map.get("name") == null || map.get("main") == null) {
            throw new IllegalArgumentException("plugin.yml needs 'name' and 'main'");
        }
        name = String.valueOf(map.get("name")).replace(' ', '_');
        version = map.get("version") == null ? "" : String.valueOf(map.get("version"));
        main = String.valueOf(map.get("main"));
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getFullName() { return name + " v" + version; }
}
