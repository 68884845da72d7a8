// Stand-in for Bukkit's org.bukkit.event.HandlerList: names an event type's handlers. This server's
// PluginManager dispatches by class hierarchy, so the list itself holds no handlers.
package org.bukkit.event;

/**
 * Has no register or unregister methods, unlike Bukkit's HandlerList.
 */
public final class HandlerList {
}
