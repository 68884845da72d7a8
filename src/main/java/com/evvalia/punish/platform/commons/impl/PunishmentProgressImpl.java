package com.evvalia.punish.platform.commons.impl;

import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentProgress;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentType;

/**
 * One step of a reason's progression (kept in that reason's list): the type and duration given at the n-th time.
 */
public class PunishmentProgressImpl implements PunishmentProgress {

    private final int timesRequired;
    private final String duration;
    private final PunishmentType punishmentType;

    public PunishmentProgressImpl(String reason, int timesRequired, String duration, PunishmentType punishmentType) {
        this.timesRequired = timesRequired;
        this.duration = duration;
        this.punishmentType = punishmentType;
    }

    @Override
    public int getTimesRequired() {
        return timesRequired;
    }

    public String getDuration() {
        return duration;
    }

    public PunishmentType getPunishmentType() {
        return punishmentType;
    }
}
