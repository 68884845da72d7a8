// Replacement for the EvvaLia framework's Language (the maker's library, not served by any registry).
package com.evvalia.plugins;

import java.util.Locale;

public enum Language {
    PORTUGUESE, ENGLISH;

    public static Language of(String text) {
        String key = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        return key.equals("en") || key.equals("english") ? ENGLISH : PORTUGUESE;
    }
}
