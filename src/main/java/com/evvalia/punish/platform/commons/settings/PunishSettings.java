/*
 * Exposes settings under the names the handler uses. Most fields are the very Setting objects of
 * SettingKeys, so a value loaded there is seen here, and the reverse.
 */
package com.evvalia.punish.platform.commons.settings;

/**
 * The handler's names for settings that {@link SettingKeys} loads.
 */
public final class PunishSettings {

    public static final SettingKeys.Setting<Boolean> ipPunishAlts = SettingKeys.ipPunishAlts;
    public static final SettingKeys.Setting<String> consoleName = SettingKeys.consoleName;
    public static final SettingKeys.Setting<Boolean> broadcastEnabled = SettingKeys.broadcastEnabled;
    /**
     * The only setting of its own here, filled by SettingKeys.load() from
     * broadcasts.punishments.sync.
     */
    public static final SettingKeys.Setting<Boolean> broadcastSync = new SettingKeys.Setting<>(false);
    public static final SettingKeys.Setting<String> serverId = SettingKeys.currentServer;
    public static final SettingKeys.Setting<Boolean> kickMessageEnabled = SettingKeys.sendKickMessage;

    private PunishSettings() {
    }
}
