/*
 * Checks that a player's /ban command is kept out of the server log while /editpunish is still
 * logged as an issued command.
 */
package com.evvalia.punish.platform;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LogFilterTest extends ServerTestBase {

    @Test
    void punishmentCommandsStayOutOfTheLog() throws Exception {
        start();
        run("join Mod", "op Mod", "join Steve", "as Mod ban Steve x", "as Mod editpunish");
        expect("[kick Steve]");
        assertFalse(server.logLines().stream().anyMatch(line -> line.contains("issued server command: /ban")));
        assertTrue(server.logLines().stream().anyMatch(line -> line.contains("Mod issued server command: /editpunish")));
    }
}
