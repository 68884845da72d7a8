/*
 * Bukkit event carrying a punishment that has just been applied, with the static handler list that
 * Bukkit looks up for listeners.
 */
package com.evvalia.products.leafpunish.platform.bukkit.events;

import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired once a punishment has been applied.
 */
public class PunishEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();
    private final Punishment punishment;

    public PunishEvent(Punishment punishment) {
        // The async flag follows the constructing thread, so the event may be fired from a storage
        // thread as well as from the main one.
        super(!Bukkit.isPrimaryThread());
        this.punishment = punishment;
    }

    public Punishment getPunishment() {
        return punishment;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
