/*
 * Tests /punish, which applies the type, duration and reason name set for a reason id. It covers
 * unknown reasons, unknown players, tab completion of reason ids, and the per-reason permission a
 * non-op needs.
 */
package com.evvalia.punish.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;

import org.junit.jupiter.api.Test;

class ReasonCommandTest extends ServerTestBase {

    @Test
    void punishesByConfiguredReason() throws Exception {
        start();
        run("join Steve", "punish Steve hacking");
        expect("[kick Steve] §cVocê foi banido temporariamente do servidor!");
        // Querying by BAN also returns the TEMPBAN that the "hacking" reason produces.
        Punishment ban = api().getActivePunishment(uuid("Steve"), PunishmentTypes.BAN);
        assertEquals(PunishmentTypes.TEMPBAN, ban.getType().getEnumType());
        assertEquals("Hacking", ban.getReason());

        run("join Alex", "punish Alex flood");
        // The broadcast shows the reason's display name, not the id typed.
        expect("[Alex] §eAlex foi silenciado temporariamente por Console. Motivo: Spam");

        // An unknown reason lists the configured reasons with their type and duration, then the
        // usage.
        run("punish Alex nothing");
        expect("[console] §cMotivo não encontrado. Use um dos motivos abaixo:");
        expect("[console] §7- §fHacking §8(§7hacking§8) §eBanimento temporário §8- §b7d§7.");
        expect("[console] §cUso correto: /punish <jogador> <motivo>");
        run("punish Ghost hacking");
        expect("[console] §cO jogador Ghost não foi encontrado.");

        run("tab console punish Steve h");
        expect("[tab] hacking");
    }

    @Test
    void reasonPermissionIsRequired() throws Exception {
        start();
        // Alex has the command permission but not the reason's permission, so "ofensa" is reported
        // as not found.
        run("join Alex", "join Steve", "perm Alex leafpunish.punish", "as Alex punish Steve ofensa");
        expect("[Alex] §cMotivo não encontrado. Use um dos motivos abaixo:");
        assertFalse(api().hasActivePunishment(uuid("Steve"), PunishmentTypes.BAN));
        // Granting leafpunish.reason.ofensa makes the same command work.
        run("perm Alex leafpunish.reason.ofensa", "as Alex punish Steve ofensa");
        expect("[kick Steve] §cVocê foi banido do servidor!");
    }
}
