package com.evvalia.punish.platform.bukkit.cache;

import com.evvalia.core.platform.bukkit.cache.CacheUser;
import com.evvalia.plugins.cache.objects.User;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.punish.platform.commons.cache.CachePunish;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * The active punishments of an online player, kept by the core's cache user.
 */
public class BukkitCachePunish extends CachePunish {

    private final CacheUser cacheUser;

    public BukkitCachePunish(CacheUser cacheUser) {
        this.cacheUser = cacheUser;
    }

    public Player getBukkitPlayer() {
        return cacheUser.getPlayer();
    }

    @Override
    public Object getCacheUser() {
        return cacheUser;
    }

    @Override
    public Object getPlayer() {
        return cacheUser.getPlayer();
    }

    @Override
    public User getUser() {
        return cacheUser.getUser();
    }

    @Override
    public UUID getPlayerUuid() {
        return cacheUser.getUniqueId();
    }

    @Override
    public void notifyPlayer(String message) {
        getBukkitPlayer().sendMessage(message);
    }

    /** Tells the player why he is being disconnected before the kick. */
    public void sendKickMessage(String message) {
        getBukkitPlayer().sendMessage(message);
    }

    /** Drops the punishments whose time is up and an expired confirmation. */
    @Override
    public void onReload() {
        // A PunishmentRecord with no end date never reports isExpired, so permanent entries stay.
        // An expired one leaves both the cache and the store.
        for (Map.Entry<Object, Punishment> entry : getCache().asMap().entrySet()) {
            if (entry.getValue().isExpired()) {
                getCache().invalidate(entry.getKey());
                getManager().getPunishmentQuery().delete(entry.getValue());
            }
        }
        // There is no confirmation unless one is pending.
        if (getConfirm() != null) {
            getConfirm().clearIfExpired();
        }
    }
}
