// Stand-in for Bukkit's org.bukkit.plugin.Plugin, for LeafPunish's console server.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Declares fewer methods than Bukkit's Plugin, which also has getServer and saveConfig.
 */
public interface Plugin {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    FileConfiguration getConfig();
    Logger getLogger();
    boolean isEnabled();
    InputStream getResource(String filename);
    void onLoad();
    void onEnable();
    void onDisable();
}
