package com.evvalia.punish.platform.commons.impl;

import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentProgress;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentType;

/**
 * One step of a reason's progression: the type and duration given at the n-th time.
 */
public class PunishmentProgressImpl implements PunishmentProgress {

    private final String reason;
    private final int timesRequired;
    private final String duration;
    private final PunishmentType punishmentType;

    public PunishmentProgressImpl(String reason, int timesRequired, String duration, PunishmentType punishmentType) {
        this.reason = reason;
        this.timesRequired = timesRequired;
        this.duration = duration;
        this.punishmentType = punishmentType;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public int getTimesRequired() {
        return timesRequired;
    }

    @Override
    public String getDuration() {
        return duration;
    }

    @Override
    public PunishmentType getPunishmentType() {
        return punishmentType;
    }
}
