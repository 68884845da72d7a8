// Stand-in for Bukkit's org.bukkit.event.Cancellable, for LeafPunish's console server.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancel);
}
