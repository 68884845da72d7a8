// Replacement for the EvvaLia framework's ItemCreator (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.bukkit.resources.items;

import java.util.Locale;

/** An item's material and data value, as written in configs ("STONE" or "WOOL:14"). */
public class ItemCreator {

    private final String material;
    private final int data;

    private ItemCreator(String material, int data) {
        this.material = material;
        this.data = data;
    }

    public static ItemCreator ofMaterialAndData(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        String[] parts = text.trim().split(":", 2);
        int data = 0;
        if (parts.length > 1) {
            try {
                data = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException ignored) {
                // no data value
            }
        }
        return new ItemCreator(parts[0].trim().toUpperCase(Locale.ROOT), data);
    }
}
