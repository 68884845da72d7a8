// Stand-in for the PlaceholderAPI plug-in's PlaceholderExpansion, for LeafPunish's console server.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    /** The value of %identifier_params% for this player (may be null); null means "no value". */
    public String onPlaceholderRequest(Player player, String params) { return null; }

    /** Adds this expansion to PlaceholderAPI's registry, keyed by the identifier lowercased. */
    public boolean register() { return PlaceholderAPI.registerExpansion(this); }
}
