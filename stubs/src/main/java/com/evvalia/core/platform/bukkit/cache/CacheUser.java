// Replacement for EvvaLia Core's CacheUser (the maker's plug-in, not served by any registry).
package com.evvalia.core.platform.bukkit.cache;

import com.evvalia.core.platform.bukkit.manager.CacheManager;
import com.evvalia.core.platform.commons.cache.player.AbstractCacheUser;
import com.evvalia.plugins.cache.objects.User;

import org.bukkit.entity.Player;

/** The core's cache user of an online Bukkit player. */
public class CacheUser extends AbstractCacheUser {

    private final Player player;

    public CacheUser(Player player, User user) {
        super(player.getUniqueId(), user);
        this.player = player;
    }

    /** The player's cache user; null when the player has none (offline, or no core). */
    public static CacheUser getCache(Player player) {
        CacheManager manager = CacheManager.getInstance();
        return player == null || manager == null ? null : manager.getCacheUsers().getIfPresent(player.getUniqueId());
    }

    /** The player's instance of type (built on first ask); null when the player has no cache user. */
    public static <T> T getCache(Player player, Class<T> type) {
        CacheUser user = getCache(player);
        return user == null ? null : user.getCache(type);
    }

    public Player getPlayer() { return player; }

    @Override
    public void disconnect(String reason) { player.kickPlayer(reason); }

    @Override
    public boolean hasPermission(String permission) { return player.hasPermission(permission); }

    @Override
    public void sendMessage(String message) { player.sendMessage(message); }
}
