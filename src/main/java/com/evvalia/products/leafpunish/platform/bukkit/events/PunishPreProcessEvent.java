/*
 * Hands a punishment to Bukkit listeners before it takes effect so that any of them can veto it;
 * the cancelled flag starts false. Every instance shares one static handler list, returned by both
 * getHandlers and getHandlerList.
 */
package com.evvalia.products.leafpunish.platform.bukkit.events;

import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before a punishment is applied; cancelling it stops the punishment.
 */
public class PunishPreProcessEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();
    private final Punishment punishment;
    private boolean cancelled;

    public PunishPreProcessEvent(Punishment punishment) {
        this.punishment = punishment;
    }

    public Punishment getPunishment() {
        return punishment;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    /**
     * Bukkit finds this static method by reflection when listeners for this event are registered,
     * so it must stay static and public.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
