// Replacement for the EvvaLia framework's UniversalSender (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.universal.command;

import com.evvalia.plugins.platform.universal.player.UniversalPlayer;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** A platform-neutral view of whoever runs a command (a player or the console). */
public class UniversalSender {

    protected final CommandSender handle;

    public UniversalSender(CommandSender handle) { this.handle = handle; }

    /** Wraps a Bukkit CommandSender (a Player gives a UniversalPlayer); a UniversalSender is returned as is. */
    public static UniversalSender of(Object sender) {
        if (sender == null || sender instanceof UniversalSender) {
            return (UniversalSender) sender;
        }
        if (sender instanceof Player player) {
            return new UniversalPlayer(player);
        }
        if (sender instanceof CommandSender commandSender) {
            return new UniversalSender(commandSender);
        }
        throw new IllegalArgumentException("Not a command sender: " + sender);
    }

    public void sendMessage(String message) { handle.sendMessage(message); }

    public boolean hasPermission(String permission) { return handle.hasPermission(permission); }

    public boolean isPlayer() { return handle instanceof Player; }

    public String getName() { return handle.getName(); }

    /** The player's uuid; null for the console. */
    public UUID getUniqueId() { return handle instanceof Player player ? player.getUniqueId() : null; }

    public Object getHandle() { return handle; }
}
