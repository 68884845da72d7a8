/*
 * Declares what other plug-ins can do with punishments: create, apply, look up, count, disable and
 * delete them, and read the configured types and reasons. A builder from createPunishment is
 * configured and then passed to registerPunishment to apply it. The collection results are raw
 * types, so callers must cast their elements themselves.
 */
package com.evvalia.products.leafpunish.platform.commons;

import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentBuilder;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentType;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.products.leafpunish.platform.commons.objects.Reason;

import java.util.Collection;
import java.util.UUID;

/**
 * LeafPunish's public API, reached through {@link LeafPunishAPIHolder}.
 */
public interface LeafPunishAPI {

    PunishmentBuilder createPunishment(UUID player, UUID author);

    boolean isPremium();

    void registerPunishment(PunishmentBuilder builder);

    void registerPunishment(Punishment punishment, boolean commit);

    PunishmentType getPunishmentType(String name);

    /**
     * Raw Collection: the element type is not checked by the compiler, so a wrong cast at the
     * caller only fails at run time.
     */
    Collection getPunishmentTypes();

    Reason getReason(String name);

    Collection getReasons();

    /**
     * Raw Collection like the other lookups here; each element has to be cast to Punishment before
     * use.
     */
    Collection getPunishments(UUID player);

    Collection getActivePunishments(UUID player);

    Collection getInactivePunishments(UUID player);

    Collection getWarns(UUID player);

    void clearWarnings(UUID player);

    int getCountOfWarns(UUID player);

    void clearHistoric(UUID player);

    int getCountOfAllPunishments(UUID player);

    int getCountOfAllPunishments();

    int getCountOfActivePunishments(UUID player);

    int getCountOfInactivePunishments(UUID player);

    void deletePunishment(Punishment punishment);

    Punishment getPunishmentFromAddress(String address);

    boolean isAddressBanned(String address);

    boolean existsPunishment(String address);

    boolean hasActivePunishment(UUID player, PunishmentTypes type);

    /**
     * Same question as the two-argument overload, narrowed to the named server.
     */
    boolean hasActivePunishment(UUID player, PunishmentTypes type, String server);

    Punishment getActivePunishment(UUID player, PunishmentTypes type);

    Punishment getActivePunishment(UUID player, PunishmentTypes type, String server);

    Punishment getPunishment(String id);

    void disablePunishment(Punishment punishment, UUID judge);

    String getName();

    String getVersion();
}
