/*
 * Exposes the punishment system's public API by forwarding almost every call to one
 * PunishmentManager handed in at construction. Lookups, counts, warning clears and deletions go
 * through the manager's punishment query object, while registering and disabling punishments go to
 * the manager itself. Type and reason listings are read from the manager's caches, and the name
 * and version come from its plugin loader. The class holds no state of its own beyond that manager
 * reference, so its results depend entirely on what the manager and its collaborators return.
 */
package com.evvalia.punish.platform.commons.api;

import com.evvalia.products.leafpunish.platform.commons.LeafPunishAPI;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentBuilder;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentType;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.products.leafpunish.platform.commons.objects.Reason;
import com.evvalia.punish.platform.commons.core.PunishmentManager;

import java.util.Collection;
import java.util.UUID;

public class PunishAPI implements LeafPunishAPI {

    /**
     * The only collaborator; it is final and set once, so every method in this class works against
     * the same manager instance for the facade's whole lifetime.
     */
    private final PunishmentManager service;

    public PunishAPI(PunishmentManager service) {
        this.service = service;
    }

    @Override
    public PunishmentBuilder createPunishment(UUID player, UUID author) {
        return new com.evvalia.punish.platform.commons.impl.PunishmentBuilderImpl(player, author);
    }

    @Override
    public boolean isPremium() {
        return service.isPremium();
    }

    @Override
    public void registerPunishment(PunishmentBuilder builder) {
        // The builder is turned into a punishment here and always resolved with commit set to
        // true; callers needing to choose the commit flag use the two-argument overload further
        // down.
        service.resolveAny(builder.build(), true);
    }

    @Override
    public PunishmentType getPunishmentType(String name) {
        return service.getPunishmentType(name);
    }

    @Override
    public Collection getPunishmentTypes() {
        // Returns the values of the map the type cache exposes, so the result covers whatever
        // types are cached at that moment.
        return service.getTypeCache().asMap().values();
    }

    @Override
    public Reason getReason(String name) {
        return service.getReason(name);
    }

    @Override
    public Collection getReasons() {
        return service.getReasons().asMap().values();
    }

    @Override
    public Collection getPunishments(UUID player) {
        // Like the other query methods below, this fetches the query object from the manager on
        // every call and passes the arguments through unchanged.
        return service.getPunishmentQuery().findPunishments(player);
    }

    @Override
    public Collection getActivePunishments(UUID player) {
        return service.getPunishmentQuery().findActivePunishments(player);
    }

    @Override
    public Collection getInactivePunishments(UUID player) {
        return service.getPunishmentQuery().findInactivePunishments(player);
    }

    @Override
    public Collection getWarns(UUID player) {
        return service.getPunishmentQuery().getWarns(player);
    }

    @Override
    public void clearWarnings(UUID player) {
        service.getPunishmentQuery().clearWarnings(player);
    }

    @Override
    public int getCountOfWarns(UUID player) {
        return service.getPunishmentQuery().getCountOfWarns(player);
    }

    @Override
    public void clearHistoric(UUID player) {
        service.getPunishmentQuery().clearHistoric(player);
    }

    @Override
    public int getCountOfAllPunishments(UUID player) {
        return service.getPunishmentQuery().getCountOfAllPunishments(player);
    }

    @Override
    public void deletePunishment(Punishment punishment) {
        service.getPunishmentQuery().deletePunishment(punishment);
    }

    @Override
    public Punishment getPunishmentFromAddress(String address) {
        return service.getPunishmentQuery().getPunishmentFromAddress(address);
    }

    @Override
    public int getCountOfActivePunishments(UUID player) {
        return service.getPunishmentQuery().getCountOfActivePunishments(player);
    }

    @Override
    public boolean hasActivePunishment(UUID player, PunishmentTypes type) {
        return service.getPunishmentQuery().hasActivePunishment(player, type);
    }

    /**
     * The extra name argument is handed to the query object alongside the type, giving a narrower
     * check than the two-argument overload above.
     */
    @Override
    public boolean hasActivePunishment(UUID player, PunishmentTypes type, String name) {
        return service.getPunishmentQuery().hasActivePunishment(player, type, name);
    }

    @Override
    public Punishment getActivePunishment(UUID player, PunishmentTypes type) {
        return service.getPunishmentQuery().getActivePunishment(player, type);
    }

    @Override
    public Punishment getActivePunishment(UUID player, PunishmentTypes type, String name) {
        return service.getPunishmentQuery().getActivePunishment(player, type, name);
    }

    @Override
    public int getCountOfInactivePunishments(UUID player) {
        return service.getPunishmentQuery().getCountOfInactivePunishments(player);
    }

    @Override
    public boolean isAddressBanned(String player) {
        return service.getPunishmentQuery().isAddressBanned(player);
    }

    /**
     * Unlike the overload taking a UUID, this counts punishments without restricting them to one
     * player.
     */
    @Override
    public int getCountOfAllPunishments() {
        return service.getPunishmentQuery().getCountOfAllPunishments();
    }

    @Override
    public boolean existsPunishment(String address) {
        return service.getPunishmentQuery().existsPunishment(address);
    }

    @Override
    public void registerPunishment(Punishment punishment, boolean commit) {
        service.resolveAny(punishment, commit);
    }

    @Override
    public Punishment getPunishment(String id) {
        return service.getPunishmentQuery().getPunishment(id);
    }

    @Override
    public void disablePunishment(Punishment punishment, UUID judge) {
        // Disabling is routed to the manager itself rather than to its query object, with the
        // judge passed along.
        service.disablePunishment(punishment, judge);
    }

    @Override
    public String getName() {
        // The name and version both come from the manager's plugin loader.
        return service.getPluginLoader().getName();
    }

    @Override
    public String getVersion() {
        return service.getPluginLoader().getVersion();
    }
}
