/*
 * Wraps one PunishmentTypes constant with a configured id, display name and two broadcast flags
 * that are set after construction and stay false until then. The enum answers whether the type is
 * temporary, while getTemporary and getOriginal look up the matching configured type through the
 * PunishmentManager singleton. Those two calls therefore need the manager to be running and to
 * hold a type for the constant.
 */
package com.evvalia.punish.platform.commons.impl;

import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentType;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.punish.platform.commons.core.PunishmentManager;

import java.util.Arrays;

/**
 * A punishment type as read from the types file.
 */
public class PunishmentTypeImpl implements PunishmentType {

    private final String id;
    private final String name;
    private final PunishmentTypes enumType;
    private boolean serverBroadcast;
    private boolean discordBroadcast;

    public PunishmentTypeImpl(String id, String name, PunishmentTypes enumType) {
        this.id = id;
        this.name = name;
        this.enumType = enumType;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        // A null configured name falls back to the id.
        return name != null ? name : id;
    }

    @Override
    public PunishmentTypes getEnumType() {
        return enumType;
    }

    @Override
    public boolean isTemporary() {
        return enumType.isTemporary();
    }

    @Override
    public PunishmentType getTemporary() {
        if (isTemporary()) {
            return this;
        }
        // For a permanent type, takes the first temporary constant whose original is this one: BAN
        // gives TEMPBAN and MUTE gives TEMPMUTE, while KICK and WARN match nothing and give null.
        // If the manager returns null for the match, the Optional turns empty and the result is
        // also null.
        return Arrays.stream(PunishmentTypes.values())
                .filter(type -> type.isTemporary() && type.getOriginal() == enumType)
                .findFirst()
                .map(type -> PunishmentManager.getInstance().findPunishmentType(type))
                .orElse(null);
    }

    @Override
    public PunishmentType getOriginal() {
        // A temporary type resolves to its permanent constant (TEMPBAN to BAN); a permanent type
        // looks up its own constant again through the manager.
        return PunishmentManager.getInstance().findPunishmentType(enumType.getOriginal());
    }

    @Override
    public boolean databaseRecording() {
        // KICK is the only kind reported as not stored; every other constant gives true, temporary
        // ones included.
        return enumType != PunishmentTypes.KICK;
    }

    @Override
    public boolean isServerBroadcast() {
        return serverBroadcast;
    }

    public void setServerBroadcast(boolean serverBroadcast) {
        this.serverBroadcast = serverBroadcast;
    }

    @Override
    public boolean isDiscordBroadcast() {
        return discordBroadcast;
    }

    public void setDiscordBroadcast(boolean discordBroadcast) {
        this.discordBroadcast = discordBroadcast;
    }
}
