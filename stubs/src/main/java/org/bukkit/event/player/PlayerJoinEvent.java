// Stand-in for Bukkit's org.bukkit.event.player.PlayerJoinEvent, for LeafPunish's console server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerJoinEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private String joinMessage;

    public PlayerJoinEvent(Player playerJoined) { super(playerJoined, false); }

    /** Broadcast to every online player after the event when not null (null by default here). */
    public String getJoinMessage() { return joinMessage; }

    @Override public HandlerList getHandlers() { return HANDLERS; }
}
