/*
 * Checks the console and staff punishment commands. Ban, mute, warn and kick are applied and then
 * enforced on join and chat, including LegendChat's chat event. Unknown players and a second
 * active punishment of the same type are refused, -s skips the broadcast, and a lower group cannot
 * punish an equal or higher one.
 */
package com.evvalia.punish.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.devpaulo.legendchat.api.events.ChatMessageEvent;

import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class PunishCommandsTest extends ServerTestBase {

    @Test
    void banMuteWarnKickAreAppliedAndEnforced() throws Exception {
        start();
        // Steve joins with an address, so the ban is made while he is online and he is kicked.
        run("join Steve 127.0.0.2", "join Alex", "ban Steve Hacking");
        expect("[console] §aPunição aplicada em Steve (Banimento). Motivo: Hacking");
        expect("[kick Steve] §cVocê foi banido do servidor!");
        expect("[Alex] §cSteve foi banido por Console. Motivo: Hacking");
        // Joining again is refused with the same ban message.
        run("join Steve");
        expect("[refused Steve] §cVocê foi banido do servidor!");

        run("mute Alex Spam");
        expect("[Alex] §eAlex foi silenciado por Console. Motivo: Spam");
        run("chat Alex hi");
        expect("[Alex] §cVocê está silenciado. Motivo: §fSpam");
        assertFalse(printed("<Alex> hi"));
        // The LegendChat event is fired directly on the main thread. The plugin cancels it because
        // Alex is muted.
        ChatMessageEvent legendchat = new ChatMessageEvent(Bukkit.getPlayer(uuid("Alex")), "hi");
        server.runOnMain(legendchat::callEvent);
        assertTrue(legendchat.isCancelled());

        run("warn Alex Flood");
        expect("[Alex] §eVocê recebeu um aviso! Motivo: §fFlood");
        run("join Bob", "kick Bob Afk");
        expect("[kick Bob] §cVocê foi expulso do servidor!");
        // Only the warn is counted; Bob's kick does not add to Alex's count.
        assertEquals(1, api().getCountOfWarns(uuid("Alex")));

        // Completions for the player argument are the online names starting with "A".
        run("tab console ban A");
        expect("[tab] Alex");
    }

    @Test
    void unknownPlayerAndSecondPunishmentAreRefused() throws Exception {
        start();
        // Nobody never joined, so the name cannot be resolved.
        run("ban Nobody x");
        expect("[console] §cO jogador Nobody não foi encontrado.");
        run("join Steve", "ban Steve Hacking");
        expect("[kick Steve]");
        // A second ban of the same type is refused, and the message quotes the existing ban's id
        // and reason.
        run("ban Steve again");
        expect("[console] §cSteve já tem uma punição ativa deste tipo (#1: Hacking).");
        assertEquals(1, api().getCountOfAllPunishments());
    }

    @Test
    void silentFlagSkipsTheBroadcast() throws Exception {
        start();
        // The trailing -s still mutes Bob and tells him, but no broadcast goes out.
        run("join Alex", "join Bob", "mute Bob x -s");
        expect("[Bob] §cVocê está silenciado. Motivo: §fx");
        assertFalse(printed("foi silenciado"));
        Punishment mute = api().getActivePunishment(uuid("Bob"), PunishmentTypes.MUTE);
        // The -s flag is not part of the stored reason.
        assertEquals("x", mute.getReason());
    }

    @Test
    void lowerGroupCannotPunishHigherGroup() throws Exception {
        start();
        // Mod holds the ban permission with group moderador and Admin holds group admin, so the
        // ban on Admin is refused.
        run("join Mod", "join Admin", "join Steve", "perm Mod leafpunish.ban", "perm Mod leafpunish.group.moderador",
                "perm Admin leafpunish.group.admin", "as Mod ban Admin x");
        expect("[Mod] §cVocê não pode punir Admin: o grupo dele é igual ou superior ao seu.");
        run("as Mod ban Steve x");
        expect("[kick Steve]");
        assertFalse(api().hasActivePunishment(uuid("Admin"), PunishmentTypes.BAN));
    }
}
