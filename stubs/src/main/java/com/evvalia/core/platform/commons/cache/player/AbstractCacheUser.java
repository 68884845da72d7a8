// Replacement for EvvaLia Core's AbstractCacheUser (the maker's plug-in, not served by any registry).
package com.evvalia.core.platform.commons.cache.player;

import com.evvalia.plugins.cache.ICachePlayerConstructor;
import com.evvalia.plugins.cache.objects.User;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;

/** An online player as the core keeps it: the user record and the per-plug-in caches built on first ask. */
public abstract class AbstractCacheUser {

    private final UUID uuid;
    private final User user;
    private final Map<Class<?>, Object> caches = new LinkedHashMap<>();

    protected AbstractCacheUser(UUID uuid, User user) {
        this.uuid = uuid;
        this.user = user;
    }

    public User getUser() { return user; }

    public UUID getUniqueId() { return uuid; }

    /** This player's instance of type: built the first time (ctor taking this cache user, else no-arg), then load()ed and kept. */
    public synchronized <T> T getCache(Class<T> type) {
        Object cached = caches.get(type);
        if (cached != null) {
            return type.cast(cached);
        }
        T made = build(type);
        caches.put(type, made);
        if (made instanceof ICachePlayerConstructor constructor) {
            try {
                constructor.load();
            } catch (RuntimeException | Error e) {
                caches.remove(type);
                throw e;
            }
        }
        return made;
    }

    private <T> T build(Class<T> type) {
        try {
            for (Constructor<?> constructor : type.getConstructors()) {
                if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(this)) {
                    return type.cast(constructor.newInstance(this));
                }
            }
            return type.getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Could not build " + type.getName() + " for " + uuid, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not build " + type.getName() + " for " + uuid, e);
        }
    }

    /** Unloads every cache built for this player and forgets them. */
    public void unloadAll() {
        List<Object> built;
        synchronized (this) {
            built = new ArrayList<>(caches.values());
            caches.clear();
        }
        for (Object cache : built) {
            if (cache instanceof ICachePlayerConstructor constructor) {
                try {
                    constructor.unload();
                } catch (RuntimeException e) {
                    LogManager.getLogger("EvvaLiaCore").error("[EvvaLiaCore] Could not unload " + cache.getClass().getName(), e);
                }
            }
        }
    }

    public abstract void disconnect(String reason);

    public abstract boolean hasPermission(String permission);

    public abstract void sendMessage(String message);
}
