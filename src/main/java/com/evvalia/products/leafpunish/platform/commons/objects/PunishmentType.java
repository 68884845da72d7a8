package com.evvalia.products.leafpunish.platform.commons.objects;

/**
 * A punishment type as configured: id, display name and broadcast flags.
 */
public interface PunishmentType {

    String getId();

    String getName();

    PunishmentTypes getEnumType();

    boolean isTemporary();

    /** The temporary variant of this type, or null when it has none. */
    PunishmentType getTemporary();

    /** The permanent variant of this type (itself when it is permanent). */
    PunishmentType getOriginal();

    /** Whether punishments of this type are stored. */
    boolean databaseRecording();

    boolean isServerBroadcast();

    boolean isDiscordBroadcast();
}
