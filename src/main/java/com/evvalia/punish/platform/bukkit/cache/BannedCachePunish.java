/*
 * Keeps an in-memory record of each player's ban, held in one static Caffeine cache built with no
 * size or expiry settings. Creating an instance registers it in that cache under its player.
 * refreshBan decides whether the entry still holds, checking the record first and then asking
 * PunishmentManager's query for an active ban. isCached and getCached look entries up by Player.
 */
package com.evvalia.punish.platform.bukkit.cache;

import com.evvalia.plugins.platform.commons.resources.caffeine.cache.Cache;
import com.evvalia.plugins.platform.commons.resources.caffeine.cache.Caffeine;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.impl.PunishmentRecord;

import org.bukkit.entity.Player;

public class BannedCachePunish {

    private final Player player;
    private final PunishmentRecord punishment;
    /**
     * Shared by all instances and keyed by the Player object itself, not by its unique id.
     */
    private static Cache<Player, BannedCachePunish> cache;
    public static int counter;
    public static boolean active;

    static {
        cache = Caffeine.newBuilder().build();
    }

    public BannedCachePunish(Player player, PunishmentRecord punishment) {
        this.player = player;
        this.punishment = punishment;

        // Puts this instance in the cache, replacing any earlier entry for the same player.
        getCache().put(player, this);
    }

    public Player getPlayer() {
        return this.player;
    }

    public static Cache<Player, BannedCachePunish> getCache() {
        return cache;
    }

        // Drops the cached entry and returns true when the ban is missing, expired or no longer active.
        public boolean refreshBan() {
            // A null or expired record is settled without querying, so the lookup below runs only
            // for a ban that still looks valid.
            if (punishment == null || punishment.isExpired()) {
                getCache().invalidate(player);
                return true;
            }
                // Catches a ban lifted while its record was cached, by asking by unique id whether
                // any active BAN remains.
                if (!PunishmentManager.getInstance().getPunishmentQuery().hasActivePunishment(this.player.getUniqueId(), PunishmentTypes.BAN)) {
                    getCache().invalidate(player);
                    return true;
            }

            return false;
        }

        public static boolean isCached(Player player) {
            // True exactly when getCached finds an entry.
            if (BannedCachePunish.getCached(player) != null) {
                return true;
            }
            return false;
        }

        public static BannedCachePunish getCached(Player player) {
        return cache.getIfPresent(player);
    }

    public PunishmentRecord getPunishment() {
        return punishment;
    }
}
