// Replacement for the EvvaLia framework's UniversalPlayer (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.universal.player;

import com.evvalia.plugins.platform.universal.command.UniversalSender;

import org.bukkit.entity.Player;

/** A platform-neutral view of a player. */
public class UniversalPlayer extends UniversalSender {

    public UniversalPlayer(Player player) { super(player); }

    /** Accepts a Bukkit Player or a UniversalPlayer (or a UniversalSender that is a player); null gives null. */
    public static UniversalPlayer of(Object player) {
        if (player == null || player instanceof UniversalPlayer) {
            return (UniversalPlayer) player;
        }
        if (player instanceof UniversalSender sender) {
            player = sender.getHandle();
        }
        if (player instanceof Player bukkitPlayer) {
            return new UniversalPlayer(bukkitPlayer);
        }
        throw new IllegalArgumentException("Not a player: " + player);
    }

    public boolean isOnline() { return getBukkitPlayer().isOnline(); }

    public Player getBukkitPlayer() { return (Player) handle; }
}
