// Replacement for the EvvaLia framework's StringUtils (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.bukkit.resources.strings;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class StringUtils {

    private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");
    private static final Pattern CODE = Pattern.compile("&([0-9a-fk-orA-FK-OR])");

    /** {@code &#RRGGBB} to {@code §x§R§R§G§G§B§B} and {@code &c} to {@code §c}; null stays null. */
    public static String applyHex(String text) {
        if (text == null) {
            return null;
        }
        Matcher hex = HEX.matcher(text);
        StringBuilder out = new StringBuilder();
        while (hex.find()) {
            StringBuilder color = new StringBuilder("§x");
            for (char digit : hex.group(1).toCharArray()) {
                color.append('§').append(digit);
            }
            hex.appendReplacement(out, Matcher.quoteReplacement(color.toString()));
        }
        hex.appendTail(out);
        return CODE.matcher(out).replaceAll("§$1");
    }

    /** The entries joined with ", ". */
    public static String getStringOfList(List list) {
        if (list == null) {
            return "";
        }
        return ((List<?>) list).stream().map(String::valueOf).collect(Collectors.joining(", "));
    }
}
