// Replacement for EvvaLia Core's IUserDatabase (the maker's plug-in, not served by any registry).
package com.evvalia.core.platform.commons.database;

import com.evvalia.core.platform.bukkit.manager.CacheManager;
import com.evvalia.plugins.cache.objects.User;

import java.util.List;

/** Every player that has joined: uuid, last name and last address. */
public interface IUserDatabase {

    /** The running core's database; null when the core is not started. */
    static IUserDatabase getInstance() {
        CacheManager manager = CacheManager.getInstance();
        return manager == null ? null : manager.getUserDatabase();
    }

    /** By uuid text or name (case-insensitive); null when unknown. */
    User findUser(String nameOrUuid);

    /** field: uuid, name or address. */
    List<User> findUsersBy(String field, String value);

    void saveUser(User user);
}
