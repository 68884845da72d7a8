// Stand-in for Bukkit's org.bukkit.Server, for LeafPunish's console server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    BukkitScheduler getScheduler();
    PluginManager getPluginManager();
    Messenger getMessenger();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(UUID id);
    boolean isPrimaryThread();

    /** Runs a command line (no leading '/'); false when no such command exists. */
    boolean dispatchCommand(CommandSender sender, String commandLine);
    CommandMap getCommandMap();
}
