// Stand-in for CraftBukkit's CraftServer: the org.bukkit.Server behind Bukkit's facade in the console server.
package org.bukkit.craftbukkit;

import br.com.devpaulo.legendchat.api.events.ChatMessageEvent;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.Server;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

final class CraftServer implements Server {
    private static final Logger LOG = LogManager.getLogger("Minecraft");
    final ConsoleServer console;
    final CraftScheduler scheduler = new CraftScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();
    private final CommandMap commandMap = new CommandMap();
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<String, Set<String>> permissions = new ConcurrentHashMap<>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final ConsoleCommandSender consoleSender = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            if (message != null) {
                console.deliver("console", message);
            }
        }

        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean hasPermission(String permission) { return true; }
    };

    CraftServer(ConsoleServer console) { this.console = console; }
    @Override public CraftScheduler getScheduler() { return scheduler; }
    @Override public PluginManager getPluginManager() { return pluginManager; }
    @Override public Messenger getMessenger() { return messenger; }

    @Override
    public List<CraftPlayer> getOnlinePlayers() {
        synchronized (players) {
            // Returns a snapshot copy, where CraftBukkit returns an unmodifiable live view of the
            // player list.
            return List.copyOf(players.values());
        }
    }

    @Override
    public Player getPlayer(UUID id) {
        for (CraftPlayer player : getOnlinePlayers()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    public CraftPlayer getPlayerExact(String name) {
        synchronized (players) {
            return name == null ? null : players.get(name.toLowerCase(Locale.ROOT));
        }
    }

    @Override public boolean isPrimaryThread() { return console.isMainThread(); }
    public ConsoleCommandSender getConsoleSender() { return consoleSender; }

    /** Runs the command; an exception is logged and reported to the sender, as Bukkit does. */
    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            return commandMap.dispatch(sender, commandLine);
        } catch (Throwable e) {
            LOG.error("Unhandled exception executing command '" + commandLine + "'", e);
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
            return true;
        }
    }

    @Override public CommandMap getCommandMap() { return commandMap; }

    void grant(String name, String permission) {
        permissions.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> ConcurrentHashMap.newKeySet())
                .add(permission.toLowerCase(Locale.ROOT));
    }

    void op(String name) { ops.add(name.toLowerCase(Locale.ROOT)); }
    boolean isOp(String name) { return ops.contains(name.toLowerCase(Locale.ROOT)); }

    boolean hasPermission(String name, String permission) {
        return permission != null && (isOp(name) || permissions.getOrDefault(name.toLowerCase(Locale.ROOT), Set.of())
                .contains(permission.toLowerCase(Locale.ROOT)));
    }

    /** Login: AsyncPlayerPreLoginEvent, then (when allowed) the player is online and PlayerJoinEvent fires. */
    void join(String name, String address) {
        if (getPlayerExact(name) != null) {
            consoleSender.sendMessage(name + " is already online.");
            return;
        }
        InetAddress ip;
        try {
            ip = InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            consoleSender.sendMessage("Unknown address: " + address);
            return;
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        AsyncPlayerPreLoginEvent login = new AsyncPlayerPreLoginEvent(name, ip, id);
        // The event fires on whichever thread calls join, while CraftBukkit fires it on a login
        // thread and never on the main one.
        pluginManager.callEvent(login);
        if (login.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            LOG.info("Disconnecting " + name + " (/" + ip.getHostAddress() + "): " + login.getKickMessage());
            console.deliver("refused " + name, login.getKickMessage());
            return;
        }
        CraftPlayer player = new CraftPlayer(this, name, id, new InetSocketAddress(ip, 0));
        synchronized (players) {
            players.put(name.toLowerCase(Locale.ROOT), player);
        }
        LOG.info(name + "[/" + ip.getHostAddress() + "] logged in");
        PlayerJoinEvent join = new PlayerJoinEvent(player);
        pluginManager.callEvent(join);
        if (join.getJoinMessage() != null && player.isOnline()) {
            getOnlinePlayers().forEach(online -> online.sendMessage(join.getJoinMessage()));
        }
    }

    /** Quit (kickMessage null) or kick: PlayerQuitEvent fires, then the player is offline. */
    void disconnect(CraftPlayer player, String kickMessage) {
        if (!player.online || player.leaving) {
            return;
        }
        player.leaving = true;
        if (kickMessage != null) {
            console.deliver("kick " + player.getName(), kickMessage);
        }
        LOG.info(player.getName() + " lost connection: " + (kickMessage == null ? "Disconnected" : kickMessage));
        PlayerQuitEvent quit = new PlayerQuitEvent(player);
        pluginManager.callEvent(quit);
        synchronized (players) {
            players.remove(player.getName().toLowerCase(Locale.ROOT));
        }
        player.online = false;
        if (quit.getQuitMessage() != null) {
            getOnlinePlayers().forEach(online -> online.sendMessage(quit.getQuitMessage()));
        }
    }

    /** AsyncPlayerChatEvent, then Legendchat's ChatMessageEvent; unless cancelled "<name> text" to the recipients. */
    void chat(CraftPlayer player, String text) {
        Set<Player> recipients = new LinkedHashSet<>(getOnlinePlayers());
        AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(true, player, text, recipients);
        pluginManager.callEvent(chat);
        if (chat.isCancelled() || !player.isOnline()) {
            return;
        }
        ChatMessageEvent relay = new ChatMessageEvent(player, chat.getMessage());
        pluginManager.callEvent(relay);
        if (relay.isCancelled() || !player.isOnline()) {
            return;
        }
        // The line is always "<name> message" here; CraftBukkit builds it from the chat event's
        // format and the player's display name.
        String line = "<" + player.getName() + "> " + relay.getMessage();
        LOG.info(line);
        for (Player recipient : new ArrayList<>(chat.getRecipients())) {
            recipient.sendMessage(line);
        }
    }
}
