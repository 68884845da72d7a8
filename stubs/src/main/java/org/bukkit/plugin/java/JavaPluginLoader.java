// Stand-in for Bukkit's org.bukkit.plugin.java.JavaPluginLoader: creates and enables/disables JavaPlugins.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    /** Instantiates the main class; resourceBase is the plugin.yml URL (null: look resources up in the loader). */
    public static JavaPlugin create(PluginDescriptionFile description, ClassLoader loader, URL resourceBase,
            File dataFolder) throws ReflectiveOperationException {
        Class<? extends JavaPlugin> main =
                Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class);
        JavaPlugin.PENDING.set(new Object[] {description, dataFolder, loader, resourceBase});
        try {
            return main.getConstructor().newInstance();
        } finally {
            JavaPlugin.PENDING.remove();
        }
    }

    /** Marks the plugin enabled and calls onEnable (or onDisable and marks it disabled). */
    public static void setEnabled(JavaPlugin plugin, boolean enabled) { plugin.setEnabled(enabled); }

    /** Marks the plugin disabled without calling onDisable (after a failed onEnable). */
    public static void markDisabled(JavaPlugin plugin) { plugin.markDisabled(); }
}
