/*
 * Exposes a configured reason's punishing settings, including the type and duration it gives and
 * an untyped list of progression steps.
 */
package com.evvalia.products.leafpunish.platform.commons.objects;

import java.util.List;

/**
 * A configured punishment reason.
 */
public interface Reason {

    String getId();

    String getName();

    String getPermission();

    boolean isRequiresProof();

    PunishmentType getType();

    String getDuration();

    List getProgress();
}
