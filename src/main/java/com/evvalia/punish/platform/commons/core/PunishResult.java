/*
 * Pairs the record being applied with a success flag. The record is fixed when the result is
 * built, while complete can overwrite the flag later and returns this same object for chaining.
 */
package com.evvalia.punish.platform.commons.core;

import com.evvalia.punish.platform.commons.impl.PunishmentRecord;

/**
 * The outcome of applying a punishment.
 */
public class PunishResult {

    private boolean successful;
    private final PunishmentRecord punishment;

    public PunishResult(boolean successful, PunishmentRecord punishment) {
        this.successful = successful;
        this.punishment = punishment;
    }

    public PunishResult complete(boolean successful) {
        this.successful = successful;
        return this;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public PunishmentRecord getPunishment() {
        return punishment;
    }
}
