// Replacement for the EvvaLia framework's BukkitLoaderInterface (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.bukkit.loader;

import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.loader.interfaces.LoggingProvider;

import org.bukkit.plugin.Plugin;

/** A Bukkit plug-in started by the framework. */
public interface BukkitLoaderInterface extends Plugin {

    PluginLoader getBukkitPluginLoader();

    LoggingProvider getLoggingProvider();
}
