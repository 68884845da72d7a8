// Stand-in for Bukkit's org.bukkit.plugin.PluginManager (plug-in registry and event bus), for LeafPunish.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class PluginManager {
    private static final Logger LOG = LogManager.getLogger("Minecraft");
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method, Class<?> type, EventHandler info) {
    }

    /** Fires the event to every handler whose parameter type accepts it, LOWEST..MONITOR. */
    public void callEvent(Event event) {
        // Only sync events fired off the main thread are rejected here; Bukkit also throws when an
        // async event is fired on the main thread.
        if (!event.isAsynchronous() && !Bukkit.isPrimaryThread() && Bukkit.getServer() != null) {
            throw new IllegalStateException(event.getEventName() + " may only be triggered synchronously.");
        }
        List<Handler> matching = new ArrayList<>();
        for (Handler handler : handlers) {
            if (handler.type.isInstance(event)) {
                matching.add(handler);
            }
        }
        matching.sort(Comparator.comparing(handler -> handler.info.priority()));
        for (Handler handler : matching) {
            if (!handler.plugin.isEnabled()
                    || handler.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                LOG.error("Could not pass event " + event.getEventName() + " to "
                        + handler.plugin.getDescription().getFullName(), e.getCause());
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOG.error("Could not pass event " + event.getEventName() + " to "
                        + handler.plugin.getDescription().getFullName(), e);
            }
        }
    }

    /** Registers every @EventHandler method (one Event-typed parameter) of the listener. */
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here instead of IllegalStateException.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                LOG.error(plugin.getDescription().getFullName()
                        + " attempted to register an invalid EventHandler method " + method.toGenericString());
                continue;
            }
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method, method.getParameterTypes()[0], info));
        }
    }

    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    /** Adds a loaded plug-in to the registry (false when the name is taken). */
    public boolean addPlugin(Plugin plugin) {
        if (getPlugin(plugin.getName()) != null) {
            return false;
        }
        plugins.add(plugin);
        return true;
    }

    /** Calls onEnable; a failure is logged and the plug-in left disabled. */
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled() || !(plugin instanceof JavaPlugin java)) {
            return;
        }
        plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            JavaPluginLoader.setEnabled(java, true);
            if (!plugin.isEnabled()) {
                cleanUp(plugin);
            }
        } catch (Throwable e) {
            LOG.error("Error occurred while enabling " + plugin.getDescription().getFullName()
                    + " (Is it up to date?)", e);
            JavaPluginLoader.markDisabled(java);
            cleanUp(plugin);
        }
    }

    /** Calls onDisable, then drops the plug-in's tasks, listeners and channels. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled() || !(plugin instanceof JavaPlugin java)) {
            return;
        }
        plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            JavaPluginLoader.setEnabled(java, false);
        } catch (Throwable e) {
            LOG.error("Error occurred while disabling " + plugin.getDescription().getFullName(), e);
            JavaPluginLoader.markDisabled(java);
        }
        cleanUp(plugin);
    }

    /** Disables every plug-in, the last loaded first. */
    public void disablePlugins() {
        List<Plugin> reversed = new ArrayList<>(plugins);
        java.util.Collections.reverse(reversed);
        reversed.forEach(this::disablePlugin);
    }

    private void cleanUp(Plugin plugin) {
        Bukkit.getScheduler().cancelTasks(plugin);
        handlers.removeIf(handler -> handler.plugin == plugin);
        // On disable, Bukkit also unregisters the plugin's incoming channels and services; this
        // stub drops only its outgoing channels.
        Bukkit.getMessenger().unregisterOutgoingPluginChannel(plugin);
    }
}
