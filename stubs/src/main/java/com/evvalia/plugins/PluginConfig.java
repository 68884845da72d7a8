// Replacement for the EvvaLia framework's PluginConfig (the maker's library, not served by any registry).
package com.evvalia.plugins;

import com.evvalia.plugins.resources.org.simpleyaml.configuration.ConfigurationSection;
import com.evvalia.plugins.resources.org.simpleyaml.configuration.file.YamlConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Set;

/** One YAML file of a plug-in's data folder, loaded in memory. */
public class PluginConfig implements ConfigurationSection {

    private final File file;
    private YamlConfiguration yaml;

    public PluginConfig(File file) {
        this.file = file;
        reload();
    }

    public File getFile() { return file; }

    public void reload() {
        try {
            yaml = YamlConfiguration.loadConfiguration(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Object get(String path) { return yaml.get(path); }

    @Override
    public Set<String> getKeys(boolean deep) { return yaml.getKeys(deep); }

    public ConfigurationSection getConfigurationSection(String path) { return yaml.getConfigurationSection(path); }
}
