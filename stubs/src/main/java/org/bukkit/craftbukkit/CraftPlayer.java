// Stand-in for CraftBukkit's CraftPlayer: an online player of the console server.
package org.bukkit.craftbukkit;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * An online player with no client: messages, plugin messages and sounds become console output
 * lines and are dropped once offline. Plugin messages are checked only for a registered outgoing
 * channel, with no size check as in Bukkit. Unlike CraftBukkit, equality compares the UUID alone,
 * not the entity id.
 */
final class CraftPlayer implements Player {
    private final CraftServer server;
    private final String name;
    private final UUID uniqueId;
    private final InetSocketAddress address;
    volatile boolean online = true;
    volatile boolean leaving;

    CraftPlayer(CraftServer server, String name, UUID uniqueId, InetSocketAddress address) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
        this.address = address;
    }

    @Override public UUID getUniqueId() { return uniqueId; }
    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return online; }
    @Override public InetSocketAddress getAddress() { return address; }

    /** Printed as "[name] line" for each line. Lost when offline. */
    @Override
    public void sendMessage(String message) {
        if (online && message != null) {
            server.console.deliver(name, message);
        }
    }

    @Override public boolean hasPermission(String permission) { return server.hasPermission(name, permission); }

    @Override
    public void kickPlayer(String message) {
        if (!server.isPrimaryThread()) {
            throw new IllegalStateException("Asynchronous player kick!");
        }
        server.disconnect(this, message == null ? "" : message);
    }

    /** Printed as "[plugin message name channel] " + the data read as writeUTF strings joined by " | ". */
    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException(source.getName() + " tried to send on unregistered channel " + channel);
        }
        if (online) {
            server.console.print("[plugin message " + name + " " + channel + "] " + decode(message));
        }
    }

    private static String decode(byte[] data) {
        List<String> parts = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            while (in.available() > 0) {
                parts.add(in.readUTF());
            }
            return String.join(" | ", parts);
        } catch (IOException e) {
            return "base64:" + Base64.getEncoder().encodeToString(data);
        }
    }

    /** Printed as "[sound name] sound volume pitch". */
    @Override
    public void playSound(Entity entity, String sound, float volume, float pitch) {
        if (online) {
            server.console.print("[sound " + name + "] " + sound + " " + volume + " " + pitch);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CraftPlayer player && player.uniqueId.equals(uniqueId);
    }

    @Override public int hashCode() { return uniqueId.hashCode(); }
}
