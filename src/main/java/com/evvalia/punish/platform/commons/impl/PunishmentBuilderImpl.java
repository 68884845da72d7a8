/*
 * Collects the optional fields of an API punishment through chained setters. build() then turns
 * the duration into an end date and creates an active record stamped with the current date and, by
 * default, the current server.
 */
package com.evvalia.punish.platform.commons.impl;

import com.evvalia.plugins.platform.commons.resources.DateAPI;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentBuilder;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.punish.platform.commons.settings.SettingKeys;

import java.util.UUID;

/**
 * Builds a {@link PunishmentRecord} for the API.
 */
public class PunishmentBuilderImpl implements PunishmentBuilder {

    private final UUID player;
    private final UUID author;
    /**
     * A builder whose type is never set makes a ban.
     */
    private PunishmentTypes type = PunishmentTypes.BAN;
    private String reason;
    private String duration;
    private String server;
    private String proof;
    private String address;
    private boolean silent;

    public PunishmentBuilderImpl(UUID player, UUID author) {
        this.player = player;
        this.author = author;
    }

    @Override
    public PunishmentBuilder setType(PunishmentTypes type) {
        this.type = type;
        return this;
    }

    @Override
    public PunishmentBuilder setReason(String reason) {
        this.reason = reason;
        return this;
    }

    @Override
    public PunishmentBuilder setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public PunishmentBuilder setServer(String server) {
        this.server = server;
        return this;
    }

    @Override
    public PunishmentBuilder setProof(String proof) {
        this.proof = proof;
        return this;
    }

    @Override
    public PunishmentBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    @Override
    public PunishmentBuilder setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    @Override
    public Punishment build() {
        // A null or empty duration means permanent; otherwise DateAPI turns a text such as "7d"
        // into an end date.
        DateAPI end = duration == null || duration.isEmpty() ? null : DateAPI.fromFormat(duration);
        // A non-empty duration that DateAPI cannot read throws, rather than silently giving a
        // permanent punishment.
        if (end == null && duration != null && !duration.isEmpty()) {
            throw new IllegalArgumentException("Invalid duration: " + duration);
        }
        // Names are passed as null so the record looks them up from the UUIDs; a null server falls
        // back to servers.current.
        PunishmentRecord record = new PunishmentRecord(player, null, author, null, type, address, reason,
                server != null ? server : SettingKeys.currentServer.get(), proof, new DateAPI().getFormatted(),
                end != null ? end.getFormatted() : null, true);
        // Silent is not a constructor argument, so it is set on the built record afterwards.
        record.silent = silent;
        return record;
    }
}
