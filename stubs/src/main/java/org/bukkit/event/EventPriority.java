// Stand-in for Bukkit's org.bukkit.event.EventPriority (handlers run in this order), for LeafPunish's console server.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, MONITOR
}
