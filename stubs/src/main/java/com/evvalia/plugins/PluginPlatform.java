// Replacement for the EvvaLia framework's PluginPlatform (the maker's library, not served by any registry).
package com.evvalia.plugins;

/** Which server platform the framework runs on, found by the platform's API classes. */
public final class PluginPlatform {

    public static boolean isSpigot() { return PluginLoader.hasClass("org.bukkit.Bukkit"); }

    public static boolean isBungee() { return PluginLoader.hasClass("net.md_5.bungee.api.ProxyServer"); }
}
