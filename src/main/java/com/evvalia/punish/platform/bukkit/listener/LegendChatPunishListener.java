/*
 * Runs the same mute check as the Bukkit chat listener on Legendchat channel messages and cancels
 * them for a muted sender, who also receives the mute's warning lines.
 */
package com.evvalia.punish.platform.bukkit.listener;

import br.com.devpaulo.legendchat.api.events.ChatMessageEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Blocks a muted player's messages in Legendchat's channels.
 */
public class LegendChatPunishListener implements Listener {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onChat(ChatMessageEvent event) {
        event.setCancelled(ChatPunishListener.isMuted(event.getSender()));
    }
}
