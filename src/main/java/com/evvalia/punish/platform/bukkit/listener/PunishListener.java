/*
 * On each join, asks the punishment query for the player's active BAN with no server filter. When
 * it finds one, it builds a BannedCachePunish for the player from that record.
 */
package com.evvalia.punish.platform.bukkit.listener;

import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.punish.platform.bukkit.cache.BannedCachePunish;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.impl.PunishmentRecord;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Ban-server mode: remembers each joining player's active ban.
 */
public class PunishListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Punishment ban = PunishmentManager.getInstance().getPunishmentQuery()
                .getActivePunishment(event.getPlayer().getUniqueId(), PunishmentTypes.BAN);
        if (ban != null) {
            // The new object is not kept here. The cast needs the query to return PunishmentRecord
            // instances.
            new BannedCachePunish(event.getPlayer(), (PunishmentRecord) ban);
        }
    }
}
