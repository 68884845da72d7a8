// Stand-in for Bukkit's org.bukkit.entity.Player, for LeafPunish's console server.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/** getUniqueId() and getName() come from Entity / CommandSender. */
public interface Player extends Entity, CommandSender {
    boolean isOnline();

    /** Disconnects the player with this message (main thread only, as in Spigot). */
    void kickPlayer(String message);

    InetSocketAddress getAddress();

    /** Sends on a channel the plugin registered with the Messenger. */
    void sendPluginMessage(Plugin source, String channel, byte[] message);

    void playSound(Entity entity, String sound, float volume, float pitch);
}
