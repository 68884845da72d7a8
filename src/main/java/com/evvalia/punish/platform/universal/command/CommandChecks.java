package com.evvalia.punish.platform.universal.command;

import com.evvalia.plugins.cache.objects.User;
import com.evvalia.plugins.platform.universal.command.UniversalSender;
import com.evvalia.products.leafpunish.platform.commons.objects.Groups;
import com.evvalia.punish.platform.commons.core.PunishmentManager;

import java.util.function.Predicate;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Checks made before a player punishes another.
 */
public final class CommandChecks {

    private CommandChecks() {
    }

    /**
     * A player may only punish an online player whose group (permission leafpunish.group.&lt;name&gt;)
     * has a lower priority than his own; the console may punish anyone.
     */
    public static boolean canPunish(UniversalSender sender, User target) {
        // Only an online target is compared. An offline target, or any sender that is not a
        // player, passes.
        Player player = Bukkit.getPlayer(target.getUniqueId());
        if (!sender.isPlayer() || player == null) {
            return true;
        }
        int targetPriority = priority(player::hasPermission);
        // A target with no group can be punished by anyone. Otherwise the sender needs a strictly
        // higher priority: 6 over 5 passes, 5 against 5 is refused.
        if (targetPriority < 0 || priority(sender::hasPermission) > targetPriority) {
            return true;
        }
        sender.sendMessage(PunishmentManager.getInstance().getPluginLoader().getMessages()
                .getString("command-cannot-punish").replace("{player}", target.getUsername()));
        return false;
    }

    private static int priority(Predicate<String> hasPermission) {
        // The highest priority among groups whose permission is held, or -1 when none is held.
        return PunishmentManager.getInstance().getGroups().asMap().values().stream()
                .filter(group -> hasPermission.test("leafpunish.group." + group.getName()))
                .mapToInt(Groups::getPriority).max().orElse(-1);
    }
}
