// Replacement for XSeries' XSound as bundled by the EvvaLia framework (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.bukkit.resources.xseries;

import java.util.Locale;
import java.util.Optional;

import org.bukkit.entity.Player;

/** A sound named as in the config (upper-cased), played to a player by name. */
public final class XSound {

    private final String name;

    private XSound(String name) { this.name = name; }

    /** Empty for null/blank or a name that is not {@code [A-Z0-9_.]+} once upper-cased. */
    public static Optional<XSound> of(String name) {
        if (name == null || name.isBlank()) {
            return Optional.empty();
        }
        String upper = name.trim().toUpperCase(Locale.ROOT);
        return upper.matches("[A-Z0-9_.]+") ? Optional.of(new XSound(upper)) : Optional.empty();
    }

    public void play(Player player) { player.playSound(player, name, 1f, 1f); }
}
