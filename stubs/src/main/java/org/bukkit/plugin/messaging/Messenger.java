// Stand-in for Bukkit's org.bukkit.plugin.messaging.Messenger (outgoing channels only), for LeafPunish.
package org.bukkit.plugin.messaging;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.plugin.Plugin;

public class Messenger {
    private final Map<Plugin, Set<String>> outgoing = new ConcurrentHashMap<>();

    /**
     * Unlike Bukkit, over-long or malformed channel names are not rejected here.
     */
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        if (plugin == null || channel == null || channel.isEmpty()) {
            throw new IllegalArgumentException("Plugin and channel cannot be null or empty");
        }
        outgoing.computeIfAbsent(plugin, p -> ConcurrentHashMap.newKeySet()).add(channel);
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return outgoing.getOrDefault(plugin, Set.of()).contains(channel);
    }

    public void unregisterOutgoingPluginChannel(Plugin plugin) { outgoing.remove(plugin); }
}
