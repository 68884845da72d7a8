/*
 * Cancels chat from muted players and turns chat typed during a pending confirmation into that
 * confirmation's answer. Both paths read the player's BukkitCachePunish; with no cache the player
 * counts as not muted. The Legendchat listener also calls isMuted, which sends the mute's warning
 * lines as a side effect.
 */
package com.evvalia.punish.platform.bukkit.listener;

import com.evvalia.core.platform.bukkit.cache.CacheUser;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.punish.platform.bukkit.cache.BukkitCachePunish;
import com.evvalia.punish.platform.commons.cache.PunishmentConfirm;
import com.evvalia.punish.platform.commons.impl.PunishmentRecord;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Blocks a muted player's chat; a line typed during an unfinished confirmation answers it.
 */
public class ChatPunishListener implements Listener {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        BukkitCachePunish cache = CacheUser.getCache(event.getPlayer(), BukkitCachePunish.class);
        PunishmentConfirm confirm = cache != null ? cache.getConfirm() : null;
        // When a confirmation exists and canShowPrompt is false, the line is consumed as its
        // answer and never reaches chat or the mute check.
        if (confirm != null && !confirm.canShowPrompt()) {
            event.setCancelled(true);
            confirm.handleInput(event.getMessage());
            return;
        }
        // ignoreCancelled means the handler only sees uncancelled events, so passing false here
        // leaves the event as it was.
        event.setCancelled(isMuted(event.getPlayer()));
    }

    /** Whether the player is muted here; if so he is told why. */
    public static boolean isMuted(Player player) {
        BukkitCachePunish cache = CacheUser.getCache(player, BukkitCachePunish.class);
        if (cache == null) {
            return false;
        }
        for (Object value : cache.getMutes()) {
            Punishment mute = (Punishment) value;
            // The first mute that is unexpired and applies to this server decides; expired mutes
            // and mutes for other servers are skipped. The cast needs every cached mute to be a
            // PunishmentRecord.
            if (!mute.isExpired() && mute.isServerSync()) {
                ((PunishmentRecord) mute).getWarnMessage().forEach(player::sendMessage);
                return true;
            }
        }
        return false;
    }
}
