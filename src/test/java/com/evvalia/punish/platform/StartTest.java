/*
 * Starts the plugin and checks that its four config files are written, its types and reasons are
 * loaded and logged, the API reports the plugin name, and commands without arguments answer with
 * their usage. It ends by stopping the server and checking the disable log line.
 */
package com.evvalia.punish.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.products.leafpunish.platform.commons.objects.Reason;

import java.nio.file.Files;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTestBase {

    @Test
    void loadsServesCommandsAndStops() throws Exception {
        start();
        for (String file : new String[]{"config.yml", "messages.yml", "types.yml", "reasons.yml"}) {
            assertTrue(Files.exists(root.resolve("plugins/LeafPunish/" + file)), file);
        }
        assertTrue(server.logLines().stream().anyMatch(line -> line.contains("Tipo de punição TEMPBAN carregado")));
        assertTrue(server.logLines().stream().anyMatch(line -> line.contains("Motivo 'hacking' carregado")));
        // The reasons are gathered into a set of ids, so the comparison ignores order.
        Set<String> reasons = ((Set<Reason>) api().getReasons().stream().collect(Collectors.toSet())).stream()
                .map(Reason::getId).collect(Collectors.toSet());
        assertEquals(Set.of("hacking", "spam", "ofensa", "afk"), reasons);
        assertEquals("LeafPunish", api().getName());

        // With no arguments, each command answers with its usage message.
        run("ban", "editpunish");
        expect("[console] §cUso correto: /ban <jogador> <motivo> [-s]");
        expect("[console] §cInforme <id> <campo> <valor> após o comando /editpunish");

        server.stop();
        assertTrue(server.logLines().stream().anyMatch(line -> line.contains("Disabling LeafPunish")));
        // Cleared so that stopServer does not stop the server again.
        server = null;
    }
}
