// Stand-in for Bukkit's org.bukkit.event.player.PlayerEvent (an event about one player), for LeafPunish.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {
    protected final Player player;

    /**
     * Bukkit also has a one-argument constructor; this stub does not.
     */
    protected PlayerEvent(Player who, boolean async) {
        super(async);
        this.player = who;
    }

    public final Player getPlayer() { return player; }
}
