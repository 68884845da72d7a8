/*
 * Base for the plugin tests. Before starting the server, start writes a config.yml under a
 * temporary folder, and the tests then drive the server with console lines and read its output.
 * One server is held per test and stopped afterwards unless a test cleared the field itself.
 */
package com.evvalia.punish.platform;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.products.leafpunish.platform.commons.LeafPunishAPI;
import com.evvalia.products.leafpunish.platform.commons.LeafPunishAPIHolder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.craftbukkit.ConsoleServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with LeafPunish on a temporary folder and drives it with console lines.
 */
abstract class ServerTestBase {

    @TempDir
    Path root;
    ConsoleServer server;

    /** Starts the server; the pairs replace texts of the shipped config.yml first. */
    ConsoleServer start(String... replacements) throws IOException {
        // An existing file is kept, so a second start in the same test reuses the config the first
        // one wrote.
        Path config = root.resolve("plugins/LeafPunish/config.yml");
        String text;
        if (Files.exists(config)) {
            text = Files.readString(config);
        } else {
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // The replacements are old/new pairs. Each old text must be present, so a config change
        // that removes it makes the test fail here and not silently.
        for (int i = 0; i < replacements.length; i += 2) {
            assertTrue(text.contains(replacements[i]), replacements[i]);
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        Files.createDirectories(config.getParent());
        Files.writeString(config, text);
        server = ConsoleServer.start(root);
        return server;
    }

    void run(String... lines) {
        for (String line : lines) {
            server.line(line);
        }
    }

    /** Waits (at most 200 ticks) for an output line that contains the text. */
    void expect(String text) {
        // The failure message is built only on failure and includes all output, to show what was
        // printed instead.
        assertTrue(server.awaitOutput(line -> line.contains(text), 200), () -> "no line with '" + text + "' in " + server.output());
    }

    /**
     * printed does not wait; it only sees output already produced.
     */
    boolean printed(String text) {
        return count(text) > 0;
    }

    long count(String text) {
        return server.output().stream().filter(line -> line.contains(text)).count();
    }

    static LeafPunishAPI api() {
        return LeafPunishAPIHolder.get();
    }

    /**
     * This builds the name-based UUID from "OfflinePlayer:" plus the name, so tests can look up a
     * joined player by name.
     */
    static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @AfterEach
    void stopServer() {
        // It is null when a test has already stopped the server itself.
        if (server != null) {
            server.stop();
        }
    }
}
