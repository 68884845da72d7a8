// Replacement for EvvaLia Core's EvvaLiaHolder (the maker's plug-in, not served by any registry).
package com.evvalia.core.platform.bukkit;

import com.evvalia.core.platform.bukkit.manager.CacheManager;

public final class EvvaLiaHolder {

    public static CacheManager getCacheManager() { return CacheManager.getInstance(); }
}
