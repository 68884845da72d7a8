/*
 * Registers a command for each PunishmentTypes constant: a TempPunishCommand for each of the two
 * temporary ones and a PunishCommand for each of the four others. It then registers the
 * PunishCommand from the sub package, written with its full name because its simple name clashes
 * with the first.
 */
package com.evvalia.punish.platform.universal.command;

import com.evvalia.plugins.PluginLoader;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;

/**
 * Registers one command per punishment type and the reason command.
 */
public final class CommandRegistry {

    private CommandRegistry() {
    }

    public static void registerCommands(PluginLoader loader) {
        for (PunishmentTypes type : PunishmentTypes.values()) {
            loader.registerCommand(type.isTemporary() ? new TempPunishCommand(type) : new PunishCommand(type));
        }
        loader.registerCommand(new com.evvalia.punish.platform.universal.command.punish.sub.PunishCommand());
    }
}
