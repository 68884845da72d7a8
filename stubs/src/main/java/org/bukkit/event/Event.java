// Stand-in for Bukkit's org.bukkit.event.Event (with Paper's callEvent()), for LeafPunish's console server.
package org.bukkit.event;

import org.bukkit.Bukkit;

public abstract class Event {
    private final boolean async;

    protected Event() { this(false); }

    /** async: the event may be fired off the main thread (sync events may not). */
    protected Event(boolean isAsync) { this.async = isAsync; }

    public abstract HandlerList getHandlers();

    public String getEventName() { return getClass().getSimpleName(); }
    public final boolean isAsynchronous() { return async; }

    /** Fires this event through the plugin manager; false when it ended cancelled. */
    public boolean callEvent() {
        Bukkit.getPluginManager().callEvent(this);
        return !(this instanceof Cancellable cancellable && cancellable.isCancelled());
    }
}
