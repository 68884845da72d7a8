// Stand-in for Bukkit's org.bukkit.scheduler.BukkitTask, for LeafPunish's console server.
package org.bukkit.scheduler;

public interface BukkitTask {
}
