// Stand-in for Bukkit's org.bukkit.event.Listener (marker), for LeafPunish's console server.
package org.bukkit.event;

public interface Listener {
}
