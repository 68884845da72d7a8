// Replacement for the EvvaLia framework's ICachePlayerConstructor (the maker's library, not served by any registry).
package com.evvalia.plugins.cache;

/** Per-player data built by the core's cache user on first ask, loaded then, unloaded when the player quits. */
public interface ICachePlayerConstructor {

    void load();

    void unload();

    Object getCacheUser();

    /** The platform player (a Bukkit Player here). */
    Object getPlayer();
}
