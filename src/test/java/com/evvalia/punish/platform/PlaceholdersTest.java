/*
 * Checks the PlaceholderAPI values for mute state and warn count. It then checks ban-server mode,
 * where a player with an ended ban is kicked so he can join again, and where players are kicked
 * when the server stops.
 */
package com.evvalia.punish.platform;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.craftbukkit.ConsoleServer;
import org.junit.jupiter.api.Test;

class PlaceholdersTest extends ServerTestBase {

    @Test
    void mutedAndWarnCount() throws Exception {
        start();
        // "papi" resolves the placeholder for the named player and prints the result.
        run("join Alex", "papi Alex %leafpunish_muted%");
        expect("[papi Alex] Não");
        run("mute Alex Spam");
        expect("[Alex] §cVocê está silenciado");
        run("papi Alex %leafpunish_muted%");
        expect("[papi Alex] Sim");
        // The ticks let both warns register before the count is read.
        run("warn Alex a", "warn Alex b", "tick 40", "papi Alex %leafpunish_warns%");
        expect("[papi Alex] 2");
    }

    @Test
    void banServerModeKicksWhenTheBanEnds() throws Exception {
        start();
        run("join Steve", "tempban Steve 10s Hacking");
        expect("[kick Steve]");
        server.stop();
        // start reuses the config.yml written by the first run, so only these two flags change and
        // the stored ban is still there after the restart.
        start("ban-server-mode: false", "ban-server-mode: true", "use-banned-cache: false", "use-banned-cache: true");
        run("join Steve", "papi Steve %leafpunish_reason%");
        expect("[papi Steve] Hacking");
        // The wait is longer than expect's 200 ticks so the 10-second ban can end. "#1" is the
        // first punishment stored.
        assertTrue(server.awaitOutput(line -> line.equals("[kick Steve] §aSeu banimento (#1) terminou. Entre novamente no servidor!"), 400));
        run("join Alex");
        ConsoleServer stopped = server;
        // server is cleared before stopping, so stopServer does not stop it a second time. The
        // output is then read from the stopped instance.
        server = null;
        stopped.stop();
        assertTrue(stopped.output().contains("[kick Alex] §cO servidor de banidos está reiniciando. Volte em instantes!"));
    }
}
