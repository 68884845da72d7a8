// Stand-in for Bukkit's org.bukkit.command.CommandSender, for LeafPunish's console server.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    boolean hasPermission(String permission);
}
