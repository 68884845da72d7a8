/*
 * A Log4j filter that, once register has attached it to the root logger, drops console lines in
 * which a player issues one of the punishment commands. Other messages, and events with no
 * message, get NEUTRAL so the remaining filters still decide.
 */
package com.evvalia.punish.platform.commons.log4j;

import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;

import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.filter.AbstractFilter;

/**
 * Keeps the punishment commands that players issue out of the console log.
 */
public class LeafPunishLogFilter extends AbstractFilter {

    /**
     * Built from every enum id. A line ending in issued server command: /TempBan x 1d matches,
     * because matching ignores case, but /banlist does not, because the id must end the line or be
     * followed by a space.
     */
    private static final Pattern COMMAND = Pattern.compile(".* issued server command: /("
            + Arrays.stream(PunishmentTypes.values()).map(PunishmentTypes::getId).collect(Collectors.joining("|"))
            + ")( .*)?", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * The cast needs log4j-core as the logging implementation behind LogManager.
     */
    public void register() {
        ((Logger) LogManager.getRootLogger()).addFilter(this);
    }

    @Override
    public Result filter(LogEvent event) {
        String message = event.getMessage() != null ? event.getMessage().getFormattedMessage() : null;
        return message != null && COMMAND.matcher(message).matches() ? Result.DENY : Result.NEUTRAL;
    }
}
