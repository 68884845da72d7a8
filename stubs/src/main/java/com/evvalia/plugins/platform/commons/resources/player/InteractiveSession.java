// Replacement for the EvvaLia framework's InteractiveSession (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.commons.resources.player;

import com.evvalia.plugins.platform.commons.resources.textinteract.TextInteract;
import com.evvalia.plugins.platform.universal.player.UniversalPlayer;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

/** Chat prompts: a player's next chat line answers the prompt pending for them. */
public final class InteractiveSession {

    private static final long TIMEOUT = TimeUnit.MINUTES.toMillis(10);
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();

    private record Pending(Object server, Object message, Consumer<String> onAnswer, Runnable onCancel, long created) {
    }

    public static void prompt(Object player, String message, Consumer<String> onAnswer, Runnable onCancel) {
        open(player, message, onAnswer, onCancel);
    }

    public static void prompt(Object player, TextInteract message, Consumer<String> onAnswer, Runnable onCancel) {
        open(player, message, onAnswer, onCancel);
    }

    /** Registers the chat/quit listener that answers prompts, for a plug-in. */
    public static void listen(Plugin plugin) {
        Bukkit.getPluginManager().registerEvents(new SessionListener(plugin), plugin);
    }

    private static void open(Object player, Object message, Consumer<String> onAnswer, Runnable onCancel) {
        Player bukkitPlayer = player(player);
        if (bukkitPlayer == null) {
            throw new IllegalArgumentException("No player to prompt");
        }
        if (message != null) {
            (message instanceof TextInteract text ? text.toLines() : Arrays.asList(message.toString().split("\n", -1)))
                    .forEach(bukkitPlayer::sendMessage);
        }
        // replaces an earlier prompt without cancelling it
        PENDING.put(bukkitPlayer.getUniqueId(), new Pending(Bukkit.getServer(), message, onAnswer, onCancel, System.currentTimeMillis()));
    }

    private static Player player(Object player) {
        UniversalPlayer universal = UniversalPlayer.of(player);
        return universal == null ? null : universal.getBukkitPlayer();
    }

    private static Pending pending(UUID uuid) {
        Pending pending = PENDING.get(uuid);
        if (pending != null && pending.server() != Bukkit.getServer()) {
            PENDING.remove(uuid, pending); // from an earlier server in this JVM
            return null;
        }
        return pending;
    }

    private static void answer(Player player, Pending pending, String line) {
        if (pending.message() instanceof TextInteract text) {
            for (TextInteract button : text.getButtons()) {
                if (button.matches(line)) {
                    String command = button.getCommand();
                    if (command != null && !command.isBlank()) {
                        Bukkit.dispatchCommand(player, command.startsWith("/") ? command.substring(1) : command);
                    }
                    if (pending.onAnswer() != null) {
                        pending.onAnswer().accept(button.getId());
                    }
                    return;
                }
            }
        }
        if (pending.onAnswer() != null) {
            pending.onAnswer().accept(line);
        }
    }

    /** Answers prompts with the chat line (cancelling it) and cancels them when the player quits. */
    public static final class SessionListener implements Listener {

        private final Plugin plugin;

        public SessionListener(Plugin plugin) { this.plugin = plugin; }

        @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
        public void onChat(AsyncPlayerChatEvent event) {
            Player player = event.getPlayer();
            Pending pending = pending(player.getUniqueId());
            if (pending == null || !PENDING.remove(player.getUniqueId(), pending)) {
                return;
            }
            if (System.currentTimeMillis() - pending.created() >= TIMEOUT) {
                if (pending.onCancel() != null) {
                    onMainThread(pending.onCancel());
                }
                return; // the line is not consumed
            }
            event.setCancelled(true);
            String line = event.getMessage().trim();
            onMainThread(() -> answer(player, pending, line));
        }

        @EventHandler(priority = EventPriority.MONITOR)
        public void onQuit(PlayerQuitEvent event) {
            UUID uuid = event.getPlayer().getUniqueId();
            Pending pending = pending(uuid);
            if (pending != null && PENDING.remove(uuid, pending) && pending.onCancel() != null) {
                pending.onCancel().run();
            }
        }

        private void onMainThread(Runnable task) {
            if (Bukkit.isPrimaryThread()) {
                task.run();
            } else {
                Bukkit.getScheduler().runTask(plugin, task);
            }
        }
    }
}
