// Stand-in for Bukkit's org.bukkit.event.player.PlayerQuitEvent, for LeafPunish's console server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerQuitEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private String quitMessage;

    public PlayerQuitEvent(Player who) { super(who, false); }

    /** Broadcast to the other online players after the event when not null (null by default here). */
    public String getQuitMessage() { return quitMessage; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
}
