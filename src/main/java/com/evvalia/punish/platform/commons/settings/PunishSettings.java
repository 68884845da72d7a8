package com.evvalia.punish.platform.commons.settings;

/**
 * The handler's names for settings that {@link SettingKeys} loads.
 */
public final class PunishSettings {

    public static final SettingKeys.Setting<Boolean> ipPunishAlts = SettingKeys.flagSettingA;
    public static final SettingKeys.Setting<String> consoleName = SettingKeys.textSettingI;
    public static final SettingKeys.Setting<Boolean> broadcastEnabled = SettingKeys.flagSettingR;
    public static final SettingKeys.Setting<Boolean> broadcastSync = new SettingKeys.Setting<>(false);
    public static final SettingKeys.Setting<String> serverId = SettingKeys.SERVER;
    public static final SettingKeys.Setting<Boolean> kickMessageEnabled = SettingKeys.flagSettingD;

    private PunishSettings() {
    }
}
