// Stand-in for Bukkit's org.bukkit.Bukkit (static facade), for LeafPunish's console server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Forwards calls to the installed Server; unlike Bukkit, setServer replaces a server already set
 * instead of throwing, and isPrimaryThread gives false when no server is set.
 */
public final class Bukkit {
    private static volatile Server server;

    private Bukkit() {
    }

    public static Server getServer() { return server; }

    /** Installs the running server (the console server replaces it on each start). */
    public static void setServer(Server newServer) { server = newServer; }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static Messenger getMessenger() { return server.getMessenger(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static boolean isPrimaryThread() { return server != null && server.isPrimaryThread(); }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static CommandMap getCommandMap() { return server.getCommandMap(); }
}
