/*
 * Drives the plugin's public API against a running server. It covers registering, querying,
 * pardoning and clearing punishments, events fired for calls made off the main thread, the premium
 * gate on IP punishments, and how server scope and expiry change the active queries. Each test
 * starts its own server, joins players through console lines and then checks both the API's
 * answers and what the server printed.
 */
package com.evvalia.punish.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvalia.products.leafpunish.platform.bukkit.events.PunishPreProcessEvent;
import com.evvalia.products.leafpunish.platform.commons.LeafPunishAPI;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

class ApiTest extends ServerTestBase {

    @Test
    void registersQueriesPardonsAndClears() throws Exception {
        start();
        run("join Steve", "join Alex");
        LeafPunishAPI api = api();
        UUID steve = uuid("Steve");
        UUID alex = uuid("Alex");
        // Steve is the target and Alex the author, so the stored author name is later read back as
        // "Alex". The call goes through runOnMain so that it happens on the server thread.
        server.runOnMain(() -> api.registerPunishment(api.createPunishment(steve, alex).setType(PunishmentTypes.BAN).setReason("API")));
        expect("[kick Steve] §cVocê foi banido do servidor!");
        // A null author is accepted; this warn goes to Alex and is the only warn counted for him
        // below.
        server.runOnMain(() -> api.registerPunishment(api.createPunishment(alex, null).setType(PunishmentTypes.WARN).setReason("Flood")));
        expect("[Alex] §eVocê recebeu um aviso! Motivo: §fFlood");

        Punishment ban = api.getActivePunishment(steve, PunishmentTypes.BAN);
        assertEquals("API", ban.getReason());
        assertEquals("Alex", ban.getAuthorName());
        assertEquals(ban.getId(), api.getPunishment(ban.getId()).getId());
        assertTrue(api.existsPunishment(ban.getId()));
        // The ban was registered without setServer, yet it still counts as active when queried for
        // "survival".
        assertTrue(api.hasActivePunishment(steve, PunishmentTypes.BAN, "survival"));
        assertEquals(1, api.getWarns(alex).size());
        assertEquals(1, api.getCountOfWarns(alex));
        // This counts across all players: Steve's ban plus Alex's warn gives 2.
        assertEquals(2, api.getCountOfAllPunishments());
        assertFalse(api.isPremium());
        assertEquals("Banimento", api.getPunishmentType("ban").getName());

        // Alex is passed as the one who revokes the ban, so the confirmation goes to him and names
        // the id and the type's display name.
        server.runOnMain(() -> api.disablePunishment(ban, alex));
        expect("[Alex] §aSteve teve a punição #" + ban.getId() + " (Banimento) revogada.");
        // printed only scans output that already exists, so the ticks come first to give a refusal
        // time to appear before the check.
        run("tick 20", "join Steve");
        assertFalse(printed("[refused Steve]"));
        assertEquals(0, api.getCountOfActivePunishments(steve));
        // The revoked ban moves from the active count to the inactive one; the warn belongs to
        // Alex and is not counted for Steve.
        assertEquals(1, api.getCountOfInactivePunishments(steve));

        server.runOnMain(() -> api.registerPunishment(api.createPunishment(steve, null).setType(PunishmentTypes.MUTE).setReason("Spam")));
        expect("[Steve] §cVocê está silenciado");
        // With no revoker given, the notice goes to the punished player himself.
        server.runOnMain(() -> api.disablePunishment(api.getActivePunishment(steve, PunishmentTypes.MUTE), null));
        expect("[Steve] §aSua punição #");
        run("chat Steve free");
        // Alex seeing Steve's chat shows that the revoked mute no longer blocks it.
        expect("[Alex] <Steve> free");

        api.clearWarnings(alex);
        assertEquals(0, api.getCountOfWarns(alex));
        // Both of Steve's punishments are inactive by now, and the total of 0 shows that
        // clearHistoric also removes inactive ones.
        api.clearHistoric(steve);
        assertEquals(0, api.getCountOfAllPunishments(steve));
    }

    @Test
    void punishmentsFromAnotherThreadFireTheirEvents() throws Exception {
        start();
        run("join Steve", "join Alex");
        // The listener cancels only bans in the pre-process event. It is registered on the main
        // thread under the LeafPunish plugin.
        server.runOnMain(() -> Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onPreProcess(PunishPreProcessEvent event) {
                event.setCancelled(event.getPunishment().isBan());
            }
        }, Bukkit.getPluginManager().getPlugin("LeafPunish")));
        api().registerPunishment(api().createPunishment(uuid("Steve"), null).setType(PunishmentTypes.BAN).setReason("API"));
        run("tick 40");
        assertFalse(printed("[kick Steve]"));
        // No kick after 40 ticks and a total of 0 show that the cancelled ban was neither applied
        // nor stored.
        assertEquals(0, api().getCountOfAllPunishments());
        // A kick is not a ban, so the listener lets it through.
        api().registerPunishment(api().createPunishment(uuid("Steve"), null).setType(PunishmentTypes.KICK).setReason("API"));
        expect("[kick Steve]");
        api().registerPunishment(api().createPunishment(uuid("Alex"), null).setType(PunishmentTypes.MUTE).setReason("API"));
        expect("[Alex] §cVocê está silenciado");
        api().disablePunishment(api().getActivePunishment(uuid("Alex"), PunishmentTypes.MUTE), null);
        expect("[Alex] §aSua punição #");
    }

    @Test
    void ipPunishmentNeedsPremium() throws Exception {
        start();
        run("join Steve 127.0.0.2");
        // Only an address is set, with no type. The plugin refuses this without premium and logs
        // why.
        server.runOnMain(() -> api().registerPunishment(api().createPunishment(uuid("Steve"), null).setReason("IP").setAddress("127.0.0.2")));
        assertTrue(server.logLines().stream().anyMatch(line -> line.contains("IP punishments disponíveis apenas na versão premium")));
        run("tick 40");
        assertFalse(api().isAddressBanned("127.0.0.2"));
        assertNull(api().getPunishmentFromAddress("127.0.0.2"));
        // Nothing is stored and nothing is banned by address after the refusal.
        assertEquals(0, api().getCountOfAllPunishments());
    }

    @Test
    void activeQueriesFollowServerAndExpiry() throws Exception {
        start();
        UUID steve = uuid("Steve");
        run("join Steve");
        // A one-second temporary mute runs alongside a ban scoped to "skyblock".
        server.runOnMain(() -> api().registerPunishment(api().createPunishment(steve, null).setType(PunishmentTypes.TEMPMUTE).setReason("a").setDuration("1s")));
        server.runOnMain(() -> api().registerPunishment(api().createPunishment(steve, null).setType(PunishmentTypes.BAN).setReason("b").setServer("skyblock")));
        // The ticks give the short mute time to run out before the queries below.
        run("tick 60");
        assertTrue(api().hasActivePunishment(steve, PunishmentTypes.BAN, "skyblock"));
        assertFalse(api().hasActivePunishment(steve, PunishmentTypes.BAN, "survival"));
        // A ban scoped to "skyblock" is not enforced here, so Steve is not kicked.
        assertFalse(printed("[kick Steve]"));
        assertFalse(api().hasActivePunishment(steve, PunishmentTypes.MUTE));
        // The ban is the 1 active punishment and the expired mute the 1 inactive one, 2 in total.
        assertEquals(1, api().getActivePunishments(steve).size());
        assertEquals(1, api().getInactivePunishments(steve).size());
        assertEquals(2, api().getPunishments(steve).size());
    }
}
