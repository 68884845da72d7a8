// Replacement for the EvvaLia framework's PluginLoader (the maker's library, not served by any registry).
package com.evvalia.plugins;

import com.evvalia.plugins.loader.interfaces.LoggingProvider;
import com.evvalia.plugins.platform.bukkit.placeholders.Placeholders;
import com.evvalia.plugins.platform.universal.command.UniversalCommand;
import com.evvalia.plugins.platform.universal.command.UniversalCommandAdapter;
import com.evvalia.plugins.platform.universal.player.UniversalPlayer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

/** The framework's handle of one plug-in: its files, log, listeners, commands and placeholders. */
public class PluginLoader {

    private static final Map<String, PluginLoader> PLUGINS = Collections.synchronizedMap(new LinkedHashMap<>());

    private final Plugin plugin;
    private final Object server = Bukkit.getServer();
    private final Map<String, PluginConfig> configs = new ConcurrentHashMap<>();
    private final LoggingProvider logging = new Logging();

    /** Creates the loader of a plug-in and registers it under the plug-in's name (replacing one of the same name). */
    public PluginLoader(Plugin plugin) {
        this.plugin = plugin;
        synchronized (PLUGINS) {
            PLUGINS.values().removeIf(loader -> loader.server != server); // left over from an earlier server in this JVM
            PLUGINS.remove(getName());
            PLUGINS.put(getName(), this);
        }
    }

    public static Map<String, PluginLoader> getPlugins() { return Collections.unmodifiableMap(PLUGINS); }

    public static PluginLoader getPlugin(String name) { return PLUGINS.get(name); }

    public static boolean hasClass(String className) {
        List<ClassLoader> loaders = new ArrayList<>();
        loaders.add(Thread.currentThread().getContextClassLoader());
        loaders.add(PluginLoader.class.getClassLoader());
        synchronized (PLUGINS) {
            PLUGINS.values().forEach(loader -> loaders.add(loader.plugin.getClass().getClassLoader()));
        }
        for (ClassLoader classLoader : loaders) {
            try {
                Class.forName(className, false, classLoader);
                return true;
            } catch (ClassNotFoundException | LinkageError ignored) {
                // not visible from this loader
            }
        }
        return false;
    }

    /** The {@code language} of the config.yml of the last plug-in (in enable order) that has one. */
    public static Language getLanguage() {
        List<PluginLoader> loaders;
        synchronized (PLUGINS) {
            loaders = new ArrayList<>(PLUGINS.values());
        }
        for (int i = loaders.size() - 1; i >= 0; i--) {
            PluginConfig config = loaders.get(i).getDefaultConfig();
            if (config != null && config.contains("language")) {
                return Language.of(config.getString("language"));
            }
        }
        return Language.PORTUGUESE;
    }

    public String getName() { return plugin.getName(); }

    public String getVersion() { return plugin.getDescription().getVersion(); }

    public File getDataFolder() { return plugin.getDataFolder(); }

    public Object getPlatformLoader(Class<?> type) { return type.isInstance(plugin) ? plugin : null; }

    public PluginConfig getDefaultConfig() { return getConfig("config.yml"); }

    public PluginConfig getMessages() { return getConfig("messages.yml"); }

    public PluginConfig getConfig(String fileName) {
        return fileName == null ? null : configs.get(fileName.replace('\\', '/'));
    }

    /** Copies the file from the plug-in jar when it is not in the data folder yet, then (re)loads it. */
    public File loadFile(String fileName) {
        String name = fileName.replace('\\', '/');
        File file = new File(getDataFolder(), name);
        try {
            if (!file.exists()) {
                Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
                try (InputStream in = plugin.getResource(name)) {
                    if (in != null) {
                        Files.copy(in, file.toPath());
                    } else {
                        Files.createFile(file.toPath());
                    }
                }
            }
            PluginConfig config = configs.get(name);
            if (config == null) {
                configs.put(name, new PluginConfig(file));
            } else {
                config.reload();
            }
        } catch (IOException | UncheckedIOException e) {
            logging.severe("Could not load " + name + ": " + e.getMessage());
        }
        return file;
    }

    public void loadFiles(String[] fileNames) {
        for (String fileName : fileNames) {
            loadFile(fileName);
        }
    }

    public void keepSaveConfig(String fileName) { loadFile(fileName); }

    public LoggingProvider getLoggingProvider() { return logging; }

    public boolean isBungeeMode() {
        PluginConfig config = getDefaultConfig();
        return config != null && config.getBoolean("bungee-mode");
    }

    /** Sends subChannel then each data string (writeUTF) on the channel, through the player's connection. */
    public void sendPluginMessage(UniversalPlayer player, String channel, String subChannel, String[] data) {
        if (player == null || player.getBukkitPlayer() == null) {
            logging.debug("No player to carry " + subChannel + " on " + channel + "; message dropped");
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeUTF(subChannel);
            for (String value : data == null ? new String[0] : data) {
                out.writeUTF(value == null ? "" : value);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        player.getBukkitPlayer().sendPluginMessage(plugin, channel, bytes.toByteArray());
    }

    public void registerEvents(Class[] listenerClasses) {
        for (Class<?> listenerClass : listenerClasses) {
            registerEvent(listenerClass);
        }
    }

    /** Builds the listener (a ctor taking this loader, or the plug-in, else no-arg) and registers it. */
    public void registerEvent(Class listenerClass) {
        try {
            Object listener = null;
            for (Constructor<?> constructor : listenerClass.getConstructors()) {
                if (constructor.getParameterCount() == 1) {
                    Class<?> type = constructor.getParameterTypes()[0];
                    if (type.isInstance(this)) {
                        listener = constructor.newInstance(this);
                        break;
                    } else if (type.isInstance(plugin) && listener == null) {
                        listener = constructor.newInstance(plugin);
                    }
                }
            }
            if (listener == null) {
                listener = listenerClass.getConstructor().newInstance();
            }
            Bukkit.getPluginManager().registerEvents((Listener) listener, plugin);
        } catch (ReflectiveOperationException | RuntimeException e) {
            log().error("[" + getName() + "] Could not register listener " + listenerClass.getName(), e);
        }
    }

    public void registerCommand(Class<? extends UniversalCommand> commandClass) {
        try {
            registerCommand(commandClass.getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            log().error("[" + getName() + "] Could not create command " + commandClass.getName(), e);
        }
    }

    /** Registers the command in Bukkit's command map under its name and aliases. */
    public void registerCommand(UniversalCommand command) {
        Bukkit.getCommandMap().register(getName().toLowerCase(Locale.ROOT), new UniversalCommandAdapter(command));
    }

    public void setPlaceholders(Placeholders placeholders) {
        if (hasClass("me.clip.placeholderapi.PlaceholderAPI")) {
            placeholders.register();
        } else {
            logging.debug("PlaceholderAPI not found; placeholders not registered");
        }
    }

    private Logger log() { return LogManager.getLogger(getName()); }

    private final class Logging implements LoggingProvider {

        @Override
        public void info(String message) { log().info("[{}] {}", getName(), message); }

        @Override
        public void warn(String message) { log().warn("[{}] {}", getName(), message); }

        @Override
        public void severe(String message) { log().error("[{}] {}", getName(), message); }

        @Override
        public void debug(String message) {
            PluginConfig config = getDefaultConfig();
            if (config != null && config.getBoolean("debug")) {
                log().info("[{}] [debug] {}", getName(), message);
            }
        }
    }
}
