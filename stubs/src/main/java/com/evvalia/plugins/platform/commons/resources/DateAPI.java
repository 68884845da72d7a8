// Replacement for the EvvaLia framework's DateAPI (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.commons.resources;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A point in time (epoch millis), shown as dd/MM/yyyy HH:mm:ss in the system zone. */
public class DateAPI {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final String UNIT = "(\\d+)(mo|s|m|h|d|w|y)";
    private static final Pattern PART = Pattern.compile(UNIT, Pattern.CASE_INSENSITIVE);
    private static final Pattern WHOLE = Pattern.compile("(" + UNIT + ")+", Pattern.CASE_INSENSITIVE);

    private final long time;

    public DateAPI() { this(System.currentTimeMillis()); }

    public DateAPI(long time) { this.time = time; }

    /** Now plus a duration such as 30s, 2h, 7d, 1mo, 1y or 1d12h; null when the text is not a duration. */
    public static DateAPI fromFormat(String duration) {
        if (duration == null || !WHOLE.matcher(duration.trim()).matches()) {
            return null;
        }
        try {
            ZonedDateTime at = ZonedDateTime.now();
            Matcher part = PART.matcher(duration.trim());
            while (part.find()) {
                long n = Long.parseLong(part.group(1));
                at = switch (part.group(2).toLowerCase(Locale.ROOT)) {
                    case "s" -> at.plusSeconds(n);
                    case "m" -> at.plusMinutes(n);
                    case "h" -> at.plusHours(n);
                    case "d" -> at.plusDays(n);
                    case "w" -> at.plusWeeks(n);
                    case "mo" -> at.plusMonths(n);
                    default -> at.plusYears(n);
                };
            }
            return new DateAPI(at.toInstant().toEpochMilli());
        } catch (NumberFormatException | DateTimeException | ArithmeticException e) {
            return null; // too large to be a date
        }
    }

    /** Reads a {@link #getFormatted()} text back; null when it can't. */
    public static DateAPI parse(String formatted) {
        try {
            return new DateAPI(LocalDateTime.parse(formatted.trim(), FORMAT).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        } catch (DateTimeException | NullPointerException e) {
            return null;
        }
    }

    public static List<String> getFormats() { return new ArrayList<>(List.of("s", "m", "h", "d", "w", "mo", "y")); }

    public DateAPI addSeconds(int seconds) { return new DateAPI(time + seconds * 1000L); }

    public String getFormatted() { return FORMAT.format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault())); }

    public long getTime() { return time; }

    public boolean hasPassed() { return System.currentTimeMillis() > time; }
}
