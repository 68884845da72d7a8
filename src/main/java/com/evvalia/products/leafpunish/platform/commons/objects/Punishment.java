package com.evvalia.products.leafpunish.platform.commons.objects;

import com.evvalia.plugins.cache.objects.User;

import java.util.Map;
import java.util.UUID;

/**
 * A punishment given to a player.
 */
public interface Punishment {

    /** The stored id, null until the punishment is stored. */
    String getId();

    UUID getPlayer();

    String getPlayerName();

    User getPlayerUser();

    String getAuthorName();

    PunishmentType getType();

    String getReason();

    String getServerName();

    String getProof();

    /** The punished address, null when it is not an IP punishment. */
    String getAddress();

    String getCreateDate();

    /** The end date, empty or null when permanent. */
    String getEndDate();

    boolean isActive();

    boolean isSilent();

    boolean isIP();

    boolean isBan();

    boolean isMute();

    boolean isExpired();

    boolean isGlobal();

    /** Whether the punishment applies to this server. */
    boolean isServerSync();

    Map<String, String> getPlaceholders();

    String applyPlaceholders(String text);
}
