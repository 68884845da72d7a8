// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPlugin, for LeafPunish's console server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLogger;

public abstract class JavaPlugin implements Plugin {
    /** Set by JavaPluginLoader around the constructor call, so fields are ready before subclass initialisers. */
    static final ThreadLocal<Object[]> PENDING = new ThreadLocal<>();

    private PluginDescriptionFile description;
    private File dataFolder;
    private ClassLoader classLoader;
    private URL resourceBase;
    private Logger logger;
    private FileConfiguration config;
    private volatile boolean enabled;

    public JavaPlugin() {
        Object[] init = PENDING.get();
        // Without the loader's values the fields stay null, and getName then throws
        // NullPointerException; Bukkit's constructor throws IllegalStateException unless a
        // PluginClassLoader loaded the class.
        if (init != null) {
            PENDING.remove();
            description = (PluginDescriptionFile) init[0];
            dataFolder = (File) init[1];
            classLoader = (ClassLoader) init[2];
            resourceBase = (URL) init[3];
        }
    }

    @Override public String getName() { return description.getName(); }
    @Override public PluginDescriptionFile getDescription() { return description; }
    @Override public File getDataFolder() { return dataFolder; }

    @Override
    public Logger getLogger() {
        if (logger == null) {
            logger = new PluginLogger(this);
        }
        return logger;
    }

    @Override public boolean isEnabled() { return enabled; }

    /** Marks the plug-in enabled and calls onEnable, or disabled and calls onDisable (when it changes). */
    protected final void setEnabled(boolean enable) {
        if (enabled != enable) {
            enabled = enable;
            if (enable) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    final void markDisabled() { enabled = false; }

    /** config.yml of the data folder, copied from the jar first when absent. */
    @Override
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // The jar's config.yml is copied to disk and no defaults are set; Bukkit's reloadConfig
        // writes nothing and uses the jar's copy as defaults.
        saveDefaultConfig();
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists() && getResource("config.yml") != null) {
            saveResource("config.yml", false);
        }
    }

    /** Copies an entry of the plug-in jar into the data folder (kept when present and !replace). */
    public void saveResource(String resourcePath, boolean replace) {
        String path = resourcePath.replace('\\', '/');
        File out = new File(dataFolder, path);
        try (InputStream in = getResource(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            }
            if (out.exists() && !replace) {
                getLogger().warning("Could not save " + out.getName() + " to " + out + " because " + out.getName()
                        + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Write failures throw here; Bukkit's saveResource logs them at SEVERE and returns.
            throw new UncheckedIOException("Could not save " + path, e);
        }
    }

    /** An entry of the plug-in's jar (beside its plugin.yml), or null. */
    @Override
    public InputStream getResource(String filename) {
        try {
            ClassLoader loader = classLoader != null ? classLoader : getClass().getClassLoader();
            URL url = resourceBase != null ? new URL(resourceBase, filename) : loader.getResource(filename);
            if (url == null) {
                return null;
            }
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }
}
