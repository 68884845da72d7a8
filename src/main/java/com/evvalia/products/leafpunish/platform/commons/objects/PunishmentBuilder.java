package com.evvalia.products.leafpunish.platform.commons.objects;

/**
 * Builds a punishment for {@code LeafPunishAPI#registerPunishment}.
 */
public interface PunishmentBuilder {

    PunishmentBuilder setType(PunishmentTypes type);

    PunishmentBuilder setReason(String reason);

    /** A duration such as 30m, 2h or 7d; null or empty for a permanent punishment. */
    PunishmentBuilder setDuration(String duration);

    PunishmentBuilder setServer(String server);

    PunishmentBuilder setProof(String proof);

    PunishmentBuilder setAddress(String address);

    PunishmentBuilder setSilent(boolean silent);

    Punishment build();
}
