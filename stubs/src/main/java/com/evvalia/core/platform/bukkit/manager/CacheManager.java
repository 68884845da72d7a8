// Replacement for EvvaLia Core's CacheManager (the maker's plug-in, not served by any registry).
package com.evvalia.core.platform.bukkit.manager;

import com.evvalia.core.platform.bukkit.cache.CacheUser;
import com.evvalia.core.platform.commons.database.IUserDatabase;
import com.evvalia.plugins.cache.objects.User;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

/** The cache users of the online players and the user database. Caffeine is relocated into the framework's package in the jar. */
public class CacheManager {

    private static volatile CacheManager instance;

    private final Cache<UUID, CacheUser> cacheUsers = Caffeine.newBuilder().build();
    private final IUserDatabase userDatabase;

    public CacheManager(IUserDatabase userDatabase) {
        this.userDatabase = userDatabase;
        instance = this;
    }

    public static CacheManager getInstance() { return instance; }

    public Cache<UUID, CacheUser> getCacheUsers() { return cacheUsers; }

    public IUserDatabase getUserDatabase() { return userDatabase; }

    /** For every online cache user, its instance of type (built on first ask). */
    public <T> List<T> getCaches(Class<T> type) {
        List<T> caches = new ArrayList<>();
        for (CacheUser user : new ArrayList<>(cacheUsers.asMap().values())) {
            if (user.getPlayer().isOnline()) {
                T cache = user.getCache(type);
                if (cache != null) {
                    caches.add(cache);
                }
            }
        }
        return caches;
    }

    /** Makes the cache user of a player who joined (an earlier one is unloaded). */
    public CacheUser connect(Player player, User user) {
        disconnect(player.getUniqueId());
        CacheUser cacheUser = new CacheUser(player, user);
        cacheUsers.put(player.getUniqueId(), cacheUser);
        return cacheUser;
    }

    /** Unloads the caches of a player who left and drops the cache user. */
    public void disconnect(UUID uuid) {
        CacheUser cacheUser = cacheUsers.asMap().remove(uuid);
        if (cacheUser != null) {
            cacheUser.unloadAll();
        }
    }

    public void disconnectAll() { new ArrayList<>(cacheUsers.asMap().keySet()).forEach(this::disconnect); }
}
