// Replacement for EvvaLia Core's player listener (the maker's plug-in, not served by any registry).
package com.evvalia.core.platform.bukkit.listener;

import com.evvalia.core.platform.bukkit.manager.CacheManager;
import com.evvalia.core.platform.commons.database.IUserDatabase;
import com.evvalia.plugins.cache.objects.User;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/** Keeps the user records and the online players' cache users. */
public class CoreListener implements Listener {

    private final CacheManager manager;

    public CoreListener(CacheManager manager) { this.manager = manager; }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            record(event.getUniqueId(), event.getName(), address(event.getAddress()));
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        InetSocketAddress socket = player.getAddress();
        User user = record(player.getUniqueId(), player.getName(), socket == null ? null : address(socket.getAddress()));
        manager.connect(player, user);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) { manager.disconnect(event.getPlayer().getUniqueId()); }

    /** Creates or updates the user record (saved only when something changed). */
    private User record(UUID uuid, String name, String address) {
        IUserDatabase database = manager.getUserDatabase();
        User user = database.findUser(uuid.toString());
        if (user == null) {
            user = new User(uuid, name, address);
        } else if (Objects.equals(user.getUsername(), name) && (address == null || address.equals(user.getAddress()))) {
            return user;
        } else {
            user.setUsername(name);
            if (address != null) {
                user.setAddress(address);
            }
        }
        database.saveUser(user);
        return user;
    }

    private static String address(InetAddress address) { return address == null ? null : address.getHostAddress(); }
}
