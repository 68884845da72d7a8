package com.evvalia.products.leafpunish.platform.commons;

/**
 * Holds the running LeafPunish API for other plug-ins.
 */
public final class LeafPunishAPIHolder {

    private static LeafPunishAPI api;

    private LeafPunishAPIHolder() {
    }

    public static void init(LeafPunishAPI instance) {
        api = instance;
    }

    /** The API, or null while LeafPunish is not enabled. */
    public static LeafPunishAPI get() {
        return api;
    }
}
