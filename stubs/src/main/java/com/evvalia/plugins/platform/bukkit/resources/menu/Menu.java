// Replacement for the EvvaLia framework's Menu (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.bukkit.resources.menu;

/** An inventory menu; menus are premium, the free plug-in builds none. */
public abstract class Menu {
}
