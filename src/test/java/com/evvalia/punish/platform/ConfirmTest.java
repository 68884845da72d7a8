/*
 * Checks the chat dialogue that opens when a staff /ban has to ask for the server, a proof link
 * and a confirmation, in that order. Before each test the config flags are switched on and Mod
 * starts a ban on Steve. Each test then answers the prompts as chat lines and checks what gets
 * stored or cancelled.
 */
package com.evvalia.punish.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfirmTest extends ServerTestBase {

    @BeforeEach
    void startWithDialogue() throws Exception {
        // Three pairs turn on asking for the server, requiring proof and confirming punishments.
        // start fails if any of the old texts is absent.
        start("ask: false", "ask: true", "required: false", "required: true",
                "confirm-punishments: false", "confirm-punishments: true");
        // Mod is op, so the ban passes permission checks and goes straight to the first question.
        run("join Mod", "op Mod", "join Steve", "as Mod ban Steve Hacking");
        expect("[Mod] §eEm qual servidor a punição será aplicada? Digite um destes (ou cancel): survival, skyblock");
    }

    @Test
    void serverProofAndConfirmAreAsked() {
        // Each answer is sent as a normal chat message, which the dialogue takes over.
        run("chat Mod survival");
        expect("[Mod] §eEnvie o link da prova (ou cancel). Links aceitos: sem-prova, https://imgur.com/, https://prnt.sc/");
        run("chat Mod https://imgur.com/abc");
        expect("[Mod] §a[CONFIRMAR] (digite: confirm)");
        expect("[Mod] §c[CANCELAR] (digite: cancel)");
        run("chat Mod confirm");
        expect("[Mod] §cSteve foi banido por Mod. Motivo: Hacking");
        // The lookup is scoped to "survival", the server chosen in the dialogue.
        Punishment ban = api().getActivePunishment(uuid("Steve"), PunishmentTypes.BAN, "survival");
        assertEquals("survival", ban.getServerName());
        assertEquals("https://imgur.com/abc", ban.getProof());
    }

    @Test
    void silentAnswerStoresWithoutBroadcast() {
        run("chat Mod todos", "chat Mod sem-prova", "chat Mod silent");
        expect("[Mod] §aVocê baniu Steve. Motivo: Hacking");
        expect("[kick Steve]");
        assertFalse(printed("foi banido por"));
        // Choosing every server stores the ban with the server name "Global".
        assertEquals("Global", api().getActivePunishment(uuid("Steve"), PunishmentTypes.BAN).getServerName());
    }

    @Test
    void cancelEndsTheDialogue() {
        // This cancels at the confirmation step. The ticks let any late action surface before the
        // check that nothing was stored.
        run("chat Mod survival", "chat Mod https://imgur.com/abc", "chat Mod cancel", "tick 40");
        expect("[Mod] §cPunição cancelada.");
        assertNull(api().getActivePunishment(uuid("Steve"), PunishmentTypes.BAN));
        // A new ban cancelled at the first question also ends with the cancel message.
        run("as Mod ban Steve Hacking", "chat Mod cancel");
        expect("[Mod] §cPunição cancelada.");
        run("chat Mod hello");
        // Steve receiving Mod's later chat shows that the ended dialogue no longer captures it.
        expect("[Steve] <Mod> hello");
    }

    @Test
    void wrongServerAndLinkAreAskedAgain() {
        // An unknown server, a link outside the accepted list, and "maybe" (neither confirm nor
        // cancel) each keep the dialogue on the same step. The counts check how often each prompt
        // appeared.
        run("chat Mod nowhere", "chat Mod skyblock", "chat Mod http://bad.example/x", "chat Mod https://prnt.sc/x", "chat Mod maybe");
        assertEquals(1, count("[Mod] §cServidor não encontrado! Servidores: survival, skyblock"));
        assertEquals(2, count("[Mod] §cInforme um link de prova válido"));
        assertEquals(2, count("[Mod] §a[CONFIRMAR] (digite: confirm)"));
        // "sim" is accepted as a confirmation, and the ban is stored for the server picked after
        // the retry.
        run("chat Mod sim", "tick 40");
        assertEquals("skyblock", api().getActivePunishment(uuid("Steve"), PunishmentTypes.BAN, "skyblock").getServerName());
    }
}
