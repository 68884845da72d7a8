// Stand-in for the PlaceholderAPI plug-in's me.clip.placeholderapi.PlaceholderAPI, for LeafPunish's console server.
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_\\s]+)_([^%]*)%");

    private PlaceholderAPI() {
    }

    /** Replaces each %identifier_params% that a registered expansion answers (null answer: left as is). */
    public static String setPlaceholders(Player player, String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = EXPANSIONS.get(matcher.group(1).toLowerCase(Locale.ROOT));
            // Calls onPlaceholderRequest directly, unlike PlaceholderAPI, which goes through
            // onRequest(OfflinePlayer, params); an expansion that overrides only onRequest is
            // never asked here.
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(out, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** Used by PlaceholderExpansion.register(): replaces an expansion with the same identifier. */
    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        String identifier = expansion.getIdentifier();
        if (identifier == null || identifier.isBlank()) {
            return false;
        }
        EXPANSIONS.put(identifier.toLowerCase(Locale.ROOT), expansion);
        return true;
    }

    /** Empties the registry (the console server does it on each start). */
    public static void unregisterAll() { EXPANSIONS.clear(); }
}
