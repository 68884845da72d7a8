/*
 * Bukkit event carrying a lifted punishment and the UUID of whoever lifted it. Listeners register
 * through the static handler list and read both values through the getters.
 */
package com.evvalia.products.leafpunish.platform.bukkit.events;

import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired when a punishment is lifted.
 */
public class PardonEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();
    private final Punishment punishment;
    private final UUID judge;

    public PardonEvent(Punishment punishment, UUID judge) {
        // Marks the event asynchronous when it is built off the main thread, since Bukkit refuses
        // to call a synchronous event from another thread.
        super(!Bukkit.isPrimaryThread());
        this.punishment = punishment;
        this.judge = judge;
    }

    public Punishment getPunishment() {
        return punishment;
    }

    /** Who lifted it, null for the console. */
    public UUID getJudge() {
        return judge;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
