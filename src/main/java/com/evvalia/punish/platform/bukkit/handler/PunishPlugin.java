/*
 * Looks up each player's punishment cache through the core per-user cache, offers no menus and
 * reports itself as not premium.
 */
package com.evvalia.punish.platform.bukkit.handler;

import com.evvalia.core.platform.bukkit.cache.CacheUser;
import com.evvalia.plugins.PluginConfig;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.cache.objects.User;
import com.evvalia.plugins.platform.bukkit.resources.menu.Menu;
import com.evvalia.punish.platform.bukkit.cache.BukkitCachePunish;
import com.evvalia.punish.platform.commons.cache.CachePunish;

import java.util.UUID;

import org.bukkit.Bukkit;

public class PunishPlugin extends BukkitPunishHandler {

    public PunishPlugin(PluginLoader loader) {
        super(loader);
    }

    @Override
    public CachePunish getCachePunish(UUID uuid) {
        // Bukkit.getPlayer finds only online players, and a missing user cache makes this method
        // return null, so callers must handle a null result.
        CacheUser cache = CacheUser.getCache(Bukkit.getPlayer(uuid));
        if (cache == null) return null;
        return cache.getCache(BukkitCachePunish.class);
    }

    @Override
    public Menu createMenu(String name, PluginConfig config, User user) {
        return null;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public void setup() {
        super.setup();
    }
}
