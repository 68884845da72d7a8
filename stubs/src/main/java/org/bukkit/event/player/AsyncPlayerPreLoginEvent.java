// Stand-in for Bukkit's org.bukkit.event.player.AsyncPlayerPreLoginEvent, for LeafPunish's console server.
package org.bukkit.event.player;

import java.net.InetAddress;
import java.util.UUID;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AsyncPlayerPreLoginEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final String name;
    private final InetAddress address;
    private final UUID uniqueId;
    private Result result = Result.ALLOWED;
    private String message = "";

    public enum Result {
        /**
         * Only two results exist here; Bukkit also has KICK_FULL, KICK_WHITELIST and KICK_OTHER.
         */
        ALLOWED, KICK_BANNED
    }

    public AsyncPlayerPreLoginEvent(String name, InetAddress ipAddress, UUID uniqueId) {
        super(true);
        this.name = name;
        this.address = ipAddress;
        this.uniqueId = uniqueId;
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uniqueId; }
    public InetAddress getAddress() { return address; }
    public Result getLoginResult() { return result; }
    public String getKickMessage() { return message; }

    public void disallow(Result result, String message) {
        this.result = result;
        this.message = message;
    }

    @Override public HandlerList getHandlers() { return HANDLERS; }
}
