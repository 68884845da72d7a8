/*
 * Tests the temporary commands. A short mute lapses after enough ticks, a tempban shows its end
 * date on the refusal screen, and durations are tab-completed. Bad durations and missing arguments
 * are refused, the server argument is checked when it is enabled, and a proof link outside the
 * allowed list is refused.
 */
package com.evvalia.punish.platform;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;

import org.junit.jupiter.api.Test;

class TempPunishTest extends ServerTestBase {

    @Test
    void temporaryPunishmentsEndByThemselves() throws Exception {
        start();
        run("join Alex", "tempmute Alex 3s Spam");
        expect("[Alex] §eAlex foi silenciado temporariamente por Console. Motivo: Spam");
        run("chat Alex hi");
        assertFalse(printed("<Alex> hi"));
        // 100 ticks are more than the 3-second mute, so the same chat line now goes through.
        run("tick 100", "chat Alex hi");
        expect("[Alex] <Alex> hi");

        run("join Steve", "tempban Steve 10m Hacking");
        expect("[kick Steve] §cVocê foi banido temporariamente do servidor!");
        // The stored end date text must appear unchanged on the refusal screen.
        String end = api().getActivePunishment(uuid("Steve"), PunishmentTypes.BAN).getEndDate();
        run("join Steve");
        expect("[refused Steve] §7Expira: §f" + end);

        run("tab console tempban Steve ");
        expect("[tab] 1s, 1m, 1h, 1d, 1w, 1mo, 1y");
    }

    @Test
    void badDurationAndMissingArgumentsAreRefused() throws Exception {
        start();
        // Three malformed commands, each answered with its own message in the order sent.
        run("join Steve", "tempban Steve 10x Hacking", "tempban Steve", "tempban");
        expect("[console] §cDuração inválida! Use, por exemplo: 30m, 2h, 7d.");
        expect("[console] §cArgumentos insuficientes. Uso correto: <jogador> <tempo> <motivo> [-s]");
        expect("[console] §cUso correto: /tempban <jogador> <tempo> <motivo> [-s]");
        assertFalse(api().hasActivePunishment(uuid("Steve"), PunishmentTypes.BAN));
    }

    @Test
    void unknownServerIsRefusedWhenCommandsTakeAServer() throws Exception {
        // With command-argument on, the server name comes before the duration.
        start("command-argument: false", "command-argument: true");
        run("join Steve", "tempban Steve nowhere 1h x");
        expect("[console] §cServidor não encontrado! Servidores: survival, skyblock");
        run("tempban Steve survival 1h x");
        expect("[console] §aPunição aplicada em Steve (Banimento temporário). Motivo: x");
    }

    @Test
    void proofLinkOutsideTheListIsRefused() throws Exception {
        // With proof required, Mod's command takes a link before the duration, and a link outside
        // the allowed list is refused.
        start("required: false", "required: true");
        run("join Mod", "join Steve", "perm Mod leafpunish.tempban", "as Mod tempban Steve http://bad.example/x 1h x");
        expect("[Mod] §cInforme um link de prova válido, que comece com: https://imgur.com/, https://prnt.sc/");
        // The same command from the console with no link is applied.
        run("tempban Steve 1h x");
        expect("[console] §aPunição aplicada em Steve (Banimento temporário)");
    }
}
