// Stand-in for Bukkit's org.bukkit.command.ConsoleCommandSender (has every permission), for LeafPunish.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
