/*
 * Lists the built-in punishment kinds, each with a lower-case command id; only the two temporary
 * kinds name an original.
 */
package com.evvalia.products.leafpunish.platform.commons.objects;

/**
 * The kinds of punishment LeafPunish knows; a temporary kind points at its permanent original.
 */
public enum PunishmentTypes {
    BAN("ban", null),
    TEMPBAN("tempban", BAN),
    MUTE("mute", null),
    TEMPMUTE("tempmute", MUTE),
    KICK("kick", null),
    WARN("warn", null);

    private final String id;
    private final PunishmentTypes original;

    PunishmentTypes(String id, PunishmentTypes original) {
        this.id = id;
        this.original = original;
    }

    public String getId() {
        return id;
    }

    /**
     * TEMPBAN gives BAN and TEMPMUTE gives MUTE; every other constant returns itself, so the
     * result is never null.
     */
    public PunishmentTypes getOriginal() {
        return original == null ? this : original;
    }

    /**
     * True only for TEMPBAN and TEMPMUTE, the two constants built with an original.
     */
    public boolean isTemporary() {
        return original != null;
    }
}
