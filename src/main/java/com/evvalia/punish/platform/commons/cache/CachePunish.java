/*
 * Keeps one player's current punishments in memory, keyed by punishment id, and rebuilds them from
 * the punishment repository on load or refresh. Bans and mutes are read by filtering the cached
 * values. Subclasses supply the user, the player UUID, a reload hook and message delivery. It also
 * holds at most one pending PunishmentConfirm, which that class's constructor registers here and
 * its cancel or expiry clears.
 */
package com.evvalia.punish.platform.commons.cache;

import com.evvalia.core.platform.commons.cache.player.AbstractCacheUser;
import com.evvalia.plugins.cache.ICachePlayerConstructor;
import com.evvalia.plugins.cache.objects.User;
import com.evvalia.plugins.platform.commons.resources.caffeine.cache.Cache;
import com.evvalia.plugins.platform.commons.resources.caffeine.cache.Caffeine;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.storage.PunishmentRepository;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

@SuppressWarnings("unused")
public abstract class CachePunish implements ICachePlayerConstructor {

    /**
     * Unbounded cache with no expiry or size limit. refresh clears and refills it, so lookups see
     * only what the last refresh stored.
     */
    private final Cache<Object, Punishment> cache = Caffeine.newBuilder().build();
    /**
     * The pending confirmation for this player, or null when none is in progress.
     */
    private PunishmentConfirm confirm;

    /**
     * Scans every cached value on each call, so the result reflects the last refresh rather than
     * live storage.
     */
    public List getBans() {
        return cache.asMap().values().stream()
                .filter(Punishment::isBan)
                .collect(Collectors.toList());
    }

    public PunishmentConfirm getConfirm() {
        return confirm;
    }

    public Cache<Object, Punishment> getCache() {
        return cache;
    }

    /**
     * cleanUp runs right after invalidateAll so that pending cache maintenance is done now rather
     * than later.
     */
    public void unload() {
        cache.invalidateAll();
        cache.cleanUp();
    }

    public List getMutes() {
        return cache.asMap().values().stream()
                .filter(Punishment::isMute)
                .collect(Collectors.toList());
    }

    public PunishmentManager getManager() {
        return PunishmentManager.getInstance();
    }

    public abstract User getUser();

    public void setConfirm(PunishmentConfirm confirm) {
        this.confirm = confirm;
    }

    /**
     * Throws ClassCastException if getCacheUser returns anything other than an AbstractCacheUser.
     */
    public AbstractCacheUser getCacheUserView() {
        return (AbstractCacheUser) getCacheUser();
    }

    public void refresh() {
        // Clearing first lets punishments that are no longer loaded from storage drop out of the
        // cache.
        cache.invalidateAll();
        PunishmentRepository query = getManager().getPunishmentQuery();
        String address = getUser().getAddress();

        // For an address punishment, one that is both expired and active is deleted from storage.
        // Any other is cached, even if it is inactive or not server-synced.
        if (query.isAddressBanned(address)) {
            Punishment punishment = query.getPunishmentFromAddress(address);
            if (punishment != null) {
                if (punishment.isExpired() && punishment.isActive()) {
                    query.delete(punishment);
                } else {
                    cache.put(punishment.getId(), punishment);
                }
            }
        }

        // For history entries, expired active ones are deleted. Only unexpired, active,
        // server-synced ones are cached; all others are skipped.
        for (Punishment punishment : query.getPunishmentHistory(getPlayerUuid())) {
            if (punishment.isExpired() && punishment.isActive()) {
                query.delete(punishment);
            } else if (!punishment.isExpired() && punishment.isActive() && punishment.isServerSync()) {
                cache.put(punishment.getId(), punishment);
            }
        }
    }

    public abstract void onReload();

    public void load() {
        refresh();
    }

    public abstract UUID getPlayerUuid();

    public abstract void notifyPlayer(String message);

}
