// Stand-in for the Legendchat plug-in's ChatMessageEvent, for LeafPunish's console server.
package br.com.devpaulo.legendchat.api.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Fired by the console server for a chat line that AsyncPlayerChatEvent did not cancel. */
public class ChatMessageEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Player sender;
    private String message;
    private boolean cancelled;

    public ChatMessageEvent(Player sender, String message) {
        super(true);
        this.sender = sender;
        this.message = message;
    }

    public Player getSender() { return sender; }
    public String getMessage() { return message; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { this.cancelled = cancel; }
    @Override public HandlerList getHandlers() { return HANDLERS; }
}
