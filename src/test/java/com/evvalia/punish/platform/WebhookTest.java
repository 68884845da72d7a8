/*
 * Runs the plug-in on a test server whose webhook URLs point at a local HTTP receiver, performs a
 * ban, a warning and a pardon, and checks which requests arrive. A fresh receiver is started
 * before each test so that url() can put its port into the config passed to the inherited start
 * helper.
 */
package com.evvalia.punish.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WebhookTest extends ServerTestBase {

    HttpServer receiver;
    /**
     * Handler threads of the HttpServer add entries while the test thread reads them, hence a
     * copy-on-write list.
     */
    final List<String> received = new CopyOnWriteArrayList<>();

    @BeforeEach
    void startReceiver() throws Exception {
        // Port 0 lets the system pick a free port.
        receiver = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        receiver.createContext("/", exchange -> {
            // Each entry is the path, a space and the body, so "/warn {...}" matches the
            // startsWith checks below.
            received.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 204 with length -1 sends no response body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        receiver.start();
    }

    @AfterEach
    void stopReceiver() {
        receiver.stop(0);
    }

    String url(String path) {
        return "'http://127.0.0.1:" + receiver.getAddress().getPort() + path + "'";
    }

    void startWithUrls(boolean enabled) throws Exception {
        start("enabled: false\n  punishments: ''\n  warnings: ''\n  pardons: ''",
                "enabled: " + enabled + "\n  punishments: " + url("/punish") + "\n  warnings: " + url("/warn") + "\n  pardons: " + url("/pardon"));
        run("join Steve", "join Alex", "ban Steve Hacking", "warn Alex Flood");
        expect("[Alex] §eVocê recebeu um aviso!");
        server.runOnMain(() -> api().disablePunishment(api().getActivePunishment(uuid("Steve"), PunishmentTypes.BAN), null));
        run("tick 40");
    }

    @Test
    void punishmentWarningAndPardonArePosted() throws Exception {
        startWithUrls(true);
        // Expects one request each for the ban, the warning and the pardon; on failure the message
        // lists what arrived.
        assertEquals(3, received.size(), received::toString);
        assertTrue(received.stream().anyMatch(body -> body.startsWith("/punish ") && body.contains("\"player\":\"Steve\"")
                && body.contains("\"reason\":\"Hacking\"") && body.contains("\"author\":\"Console\"") && body.contains("\"permanent\":true")));
        assertTrue(received.stream().anyMatch(body -> body.startsWith("/warn ") && body.contains("\"player\":\"Alex\"")));
        assertTrue(received.stream().anyMatch(body -> body.startsWith("/pardon ") && body.contains("\"reason\":\"Hacking\"")));
    }

    @Test
    void nothingIsPostedWhenWebhooksAreOff() throws Exception {
        startWithUrls(false);
        assertEquals(List.of(), received);
    }
}
