// Replacement for the EvvaLia framework's Placeholders (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.bukkit.placeholders;

import com.evvalia.plugins.PluginLoader;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

/** A PlaceholderAPI expansion named after the plug-in: %<plugin>_<params>%. */
public abstract class Placeholders extends PlaceholderExpansion {

    private final PluginLoader loader;

    public Placeholders(PluginLoader loader) { this.loader = loader; }

    @Override
    public String getIdentifier() { return loader.getName().toLowerCase(Locale.ROOT); }

    @Override
    public abstract String onPlaceholderRequest(Player player, String identifier);
}
