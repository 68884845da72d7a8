package com.evvalia.products.leafpunish.platform.commons.objects;

/**
 * One step of a reason's progression.
 */
public interface PunishmentProgress {

    String getReason();

    int getTimesRequired();

    String getDuration();

    PunishmentType getPunishmentType();
}
