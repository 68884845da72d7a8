package com.evvalia.products.leafpunish.platform.commons.objects;

/**
 * One step of a reason's progression.
 */
public interface PunishmentProgress {

    int getTimesRequired();
}
