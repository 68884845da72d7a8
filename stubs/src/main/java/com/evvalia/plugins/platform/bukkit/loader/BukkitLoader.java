// Replacement for the EvvaLia framework's BukkitLoader (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.bukkit.loader;

import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.loader.interfaces.LoaderBootstrap;
import com.evvalia.plugins.loader.interfaces.LoggingProvider;
import com.evvalia.plugins.platform.commons.resources.player.InteractiveSession;

import java.io.IOException;
import java.io.InputStream;

import org.apache.logging.log4j.LogManager;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** The start class of a framework plug-in: {@code class X extends BukkitLoader { createBootstrap() { return new Y(this); } }}. */
public abstract class BukkitLoader extends JavaPlugin implements BukkitLoaderInterface {

    private LoaderBootstrap bootstrap;
    private PluginLoader pluginLoader;
    private boolean started;

    public abstract LoaderBootstrap createBootstrap();

    @Override
    public void onLoad() {
        bootstrap = createBootstrap();
        pluginLoader = new PluginLoader(this);
        bootstrap.load();
    }

    @Override
    public void onEnable() {
        try {
            for (String file : new String[]{"config.yml", "messages.yml"}) {
                if (inJar(file)) {
                    pluginLoader.loadFile(file);
                }
            }
            InteractiveSession.listen(this);
            bootstrap.enable();
            started = true;
        } catch (Exception | LinkageError e) {
            LogManager.getLogger(getName()).error("[" + getName() + "] Could not enable " + getName() + "; it stays disabled", e);
            Bukkit.getPluginManager().disablePlugin(this); // drops its tasks and listeners too
        }
    }

    @Override
    public void onDisable() {
        try {
            if (started) {
                bootstrap.disable();
            }
        } finally {
            started = false;
            Bukkit.getScheduler().cancelTasks(this);
        }
    }

    @Override
    public PluginLoader getBukkitPluginLoader() { return pluginLoader; }

    @Override
    public LoggingProvider getLoggingProvider() { return pluginLoader.getLoggingProvider(); }

    private boolean inJar(String name) throws IOException {
        try (InputStream in = getResource(name)) {
            return in != null;
        }
    }
}
