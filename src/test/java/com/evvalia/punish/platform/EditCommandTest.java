/*
 * Tests /editpunish on a ban made before each test. It changes the reason, duration, proof and
 * server, reads the changes back through the API, and checks the tab completions and the error
 * answers for bad input. The stored id links the setup to the edit commands.
 */
package com.evvalia.punish.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.plugins.platform.commons.resources.DateAPI;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EditCommandTest extends ServerTestBase {

    String id;

    @BeforeEach
    void banSteve() throws Exception {
        start();
        run("join Steve", "ban Steve Hacking");
        expect("[kick Steve]");
        // The ban is Steve's only punishment at this point, so the first element is the one to
        // edit.
        id = ((Punishment) api().getPunishments(uuid("Steve")).iterator().next()).getId();
    }

    @Test
    void changesStoredFields() {
        run("editpunish " + id + " reason Xray");
        expect("[console] §aO campo reason da punição #" + id + " agora é: Xray");
        // Rejoining shows the refusal screen, which must already carry the edited reason.
        run("join Steve");
        expect("§7Motivo: §fXray");

        // The id is also accepted with a leading "#". "1d" sets the end date one day from now.
        run("editpunish #" + id + " duration 1d");
        String end = api().getPunishment(id).getEndDate();
        long left = DateAPI.parse(end).getTime() - System.currentTimeMillis();
        // One day is 86,400,000 ms. The bounds leave room for time passing between the edit and
        // this check and for the stored date losing its milliseconds.
        assertTrue(left > 86_000_000L && left <= 86_401_000L, end);

        // The Portuguese field names work as aliases. "permanente" is reported as the field
        // end_date and stores an empty end date.
        run("editpunish " + id + " duracao permanente", "editpunish " + id + " prova https://imgur.com/p", "editpunish " + id + " servidor survival");
        expect("[console] §aO campo end_date da punição #" + id + " agora é: Permanente");
        Punishment ban = api().getPunishment(id);
        assertEquals("", ban.getEndDate());
        assertEquals("https://imgur.com/p", ban.getProof());
        assertEquals("survival", ban.getServerName());

        // The trailing space asks for completions of the next argument: first the field names,
        // then durations for "duracao".
        run("tab console editpunish " + id + " ", "tab console editpunish " + id + " duracao ");
        expect("[tab] motivo, duracao, prova, servidor");
        expect("[tab] 30m, 1h, 1d, 7d, 30d, permanente");
    }

    @Test
    void errorsAnswerWithTheirMessages() {
        // Four errors in turn: unknown id, unknown field, bad duration, and a field with no value.
        // The last assertion shows that none of them changed the reason.
        run("editpunish 999 reason x", "editpunish " + id + " colour red", "editpunish " + id + " duration 10x",
                "editpunish " + id + " reason");
        expect("[console] §cA punição 999 não foi encontrada.");
        expect("[console] §cCampo inválido! Use: reason, duration, proof ou server");
        expect("[console] §cDuração inválida!");
        expect("[console] §cInforme o campo e o novo valor: <id> <campo> <valor>");
        assertEquals("Hacking", api().getPunishment(id).getReason());
    }
}
