/*
 * Builds a table from each PunishmentTypes constant's ordinal to a fixed case number: BAN to 1,
 * MUTE to 2 and KICK to 3. The table is filled once when the class is initialized, and entries for
 * any other constants stay 0.
 */
package com.evvalia.punish.platform.universal.cache;

import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;

class UniversalPunishmentConfirm$1 {
    /**
     * The table is indexed by ordinal, so the lookup follows the constant's name rather than its
     * position. For example, if MUTE has ordinal 0, entry 0 holds 2.
     */
    static final int[] $SwitchMap$com$evvalia$products$leafpunish$platform$commons$objects$PunishmentTypes;
    public static int stateValue;
    public static boolean stateFlag;

    static {
        // Sizing from values() at runtime keeps every ordinal in range, even if constants are
        // added.
        $SwitchMap$com$evvalia$products$leafpunish$platform$commons$objects$PunishmentTypes = new int[PunishmentTypes.values().length];
        // A constant missing at runtime is skipped so the remaining entries are still mapped
        try {
            UniversalPunishmentConfirm$1.$SwitchMap$com$evvalia$products$leafpunish$platform$commons$objects$PunishmentTypes[PunishmentTypes.BAN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            UniversalPunishmentConfirm$1.$SwitchMap$com$evvalia$products$leafpunish$platform$commons$objects$PunishmentTypes[PunishmentTypes.MUTE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            UniversalPunishmentConfirm$1.$SwitchMap$com$evvalia$products$leafpunish$platform$commons$objects$PunishmentTypes[PunishmentTypes.KICK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
