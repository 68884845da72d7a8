/*
 * Checks each joining player before login, first for an active ban on his UUID for this server and
 * then for a ban on his address. If the ban applies here, it refuses the login with the ban's
 * disconnect text.
 */
package com.evvalia.punish.platform.bukkit.listener;

import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.impl.PunishmentRecord;
import com.evvalia.punish.platform.commons.settings.SettingKeys;
import com.evvalia.punish.platform.commons.storage.PunishmentRepository;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

/**
 * Refuses a banned player, or one whose address is banned, with the ban's disconnect text.
 */
public class LoginListener implements Listener {

    /**
     * Runs on Bukkit's pre-login thread, so the storage lookups do not block the main thread.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onLogin(AsyncPlayerPreLoginEvent event) {
        PunishmentRepository repository = PunishmentManager.getInstance().getPunishmentQuery();
        Punishment ban = repository.getActivePunishment(event.getUniqueId(), PunishmentTypes.BAN, SettingKeys.currentServer.get());
        // The address ban is looked up only when no UUID ban was found, and only if the event has
        // an address.
        if (ban == null && event.getAddress() != null) {
            ban = repository.getPunishmentFromAddress(event.getAddress().getHostAddress());
        }
        if (ban != null && ban.isServerSync()) {
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, ((PunishmentRecord) ban).getDisconnectMessage());
        }
    }
}
