/*
 * Boots the punishment system on a Bukkit server by building the core handler, publishing it
 * through the API holder, and wiring placeholders, plugin channels, listeners, commands and
 * repeating tasks. The order of steps matters: the loader must exist before `enable()`, the core
 * before anything that reads it, and `initPunish()` runs last. In ban-server mode the server only
 * enforces bans by kicking banned players, and normal commands and listeners are never set up.
 * Subclasses supply the core, plugin info and the start and reload hooks, and all user-facing text
 * comes from a string table decoded once at class load.
 */
package com.evvalia.punish.platform.bukkit;

import com.evvalia.core.platform.bukkit.EvvaLiaHolder;
import com.evvalia.plugins.PluginConfig;
import com.evvalia.plugins.PluginInfo;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.loader.interfaces.LoaderBootstrap;
import com.evvalia.plugins.loader.interfaces.LoggingProvider;
import com.evvalia.plugins.platform.bukkit.loader.BukkitLoaderInterface;
import com.evvalia.products.leafpunish.platform.commons.LeafPunishAPIHolder;
import com.evvalia.punish.platform.bukkit.cache.BannedCachePunish;
import com.evvalia.punish.platform.bukkit.cache.BukkitCachePunish;
import com.evvalia.punish.platform.bukkit.listener.ChatPunishListener;
import com.evvalia.punish.platform.bukkit.listener.LegendChatPunishListener;
import com.evvalia.punish.platform.bukkit.listener.LoginListener;
import com.evvalia.punish.platform.bukkit.listener.PunishListener;
import com.evvalia.punish.platform.bukkit.placeholders.PunishPlaceholders;
import com.evvalia.punish.platform.bukkit.handler.BukkitPunishHandler;
import com.evvalia.punish.platform.commons.api.PunishAPI;
import com.evvalia.punish.platform.commons.settings.SettingKeys;
import com.evvalia.punish.platform.universal.command.CommandRegistry;
import com.evvalia.punish.platform.universal.commands.PunishCommand;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Base class that the subclass extends; the loader it is built with is the Bukkit plugin it talks
 * to for config, scheduler and messaging.
 */
public abstract class AbstractPunishPlugin implements LoaderBootstrap {
	@Getter
	private BukkitPunishHandler core;
	@Getter
	private final BukkitLoaderInterface bukkitLoader;
	@Getter
	public PluginLoader pluginLoader;
	/**
	 * Set by the constructor, so it holds the most recently built plugin.
	 */
	@Getter
	private static AbstractPunishPlugin instance;


	/**
	 * Filled once by the static block below and read by index everywhere else.
	 */
	private static String[] strings = new String[9];

	// Decodes the plugin's string table.
	static {
		int j = 0;
		char[] chars = "\u5f94\u5fa2\u5f7b\u5f87\u5f86\u5f7e\u5f7d\u5f7f\u5fc6\u5f8d\u5f81\u5f80\u5f94\u5fa2\u5b60\u5fb9\u5b75\u5f7e\u5b64\u5f89\u5f86\u5f7d\u5f8b\u5f7c\u5f94\u5fa5\u5f80\u5fb9\u5b75\u5f7e\u5f84\u5f89\u5f86\u5f7d\u5f8b\u5f7c\u5fd2\u5f7a\u5f89\u5f86\u5f7f\u5fb9\u5fb9\u5f94\u5fd1\u603f\u5f7b\u5b67\u5fb4\u5f8b\u5fb9\u5f8a\u5f8e\u5f7d\u5fb8\u5f87\u5f8a\u5fb4\u5fb8\u5fb9\u5fb4\u5f7a\u5b75\u5f86\u5f7d\u5fb8\u5f87\u5f8b\u5fb4\u5fb9\u5f8b\u5f88\u5ff5\u5fb4\u5f8a\u5fb9\u5f7d\u5f86\u5f7d\u5f7b\u5f7d\u5b75\u5f86\u5fb8\u5f87\u5fc6\u5fb4\u5b6e\u5f87\u5f80\u5f88\u5fb9\u5fb4\u5fb9\u5f81\u5fb4\u5f7d\u5f86\u5f8b\u5f88\u5b75\u5f86\u5f88\u5fb9\u5f8b\u5fb5\u5f94\u5fbc\u5fbd\u5fb4\u5f88\u5fb9\u5f8a\u5f81\u5f7d\u5f86\u5f87\u5f89\u5fc6\u5fb4\u5f99\u5f86\u5f88\u5f8a\u5fb9\u5fb4\u5f86\u5f87\u5f8e\u5b75\u5f81\u5fb9\u5f86\u5f88\u5fb9\u5fb4\u5f86\u5f87\u5fb4\u5f8b\u5fb9\u5f8a\u5f8e\u5f7d\u5fb8\u5f87\u5f8a\u5fb5\u5f94\u5fa2\u5b60\u5fb9\u5b75\u5f7e\u5b64\u5f89\u5f86\u5f7d\u5f8b\u5f7c\u5f94\u5fce\u5f7a\u5f8a\u5fc6\u5f7b\u5f87\u5f81\u5fc6\u5fb8\u5fb9\u5f8e\u5f84\u5b75\u5f89\u5f80\u5f87\u5fc6\u5f80\u5fb9\u5f7f\u5fb9\u5f86\u5fb8\u5f7b\u5f7c\u5b75\u5f88\u5fc6\u5b75\u5f84\u5f7d\u5fc6\u5fb9\u5f8e\u5fb9\u5f86\u5f88\u5f8b\u5fc6\u5b5b\u5f7c\u5b75\u5f88\u5b61\u5fb9\u5f8b\u5f8b\u5b75\u5f7f\u5fb9\u5f99\u5f8e\u5fb9\u5f86\u5f88\u5f94\u5faa\u603f\u5b75\u5b6b\u5fb9\u5f89\u5fb4\u5f7a\u5b75\u5f86\u5f7d\u5f81\u5fb9\u5f86\u5f88\u5f87\u5fb4\u5fbc\u5fbb\u5f94\u5fa2\u5b5a\u5f89\u5f86\u5f7f\u5fb9\u5fb9\u5b5b\u5f87\u5f8a\u5fb8".toCharArray();
		for (int i = 0; i < 248; i++) {
			// Each char goes through the same fixed arithmetic before the split below.
			chars[i] = (char) (((chars[i] - 60576 + 58368 - 14029 + 11347 + 57110 - 16758 ^ 48152 ^ 49657) - 42138 + 43740 ^ 31772) + 27294 ^ 19647);
		}
		chars = new String(chars).toCharArray();

		int length = 248;
		for (int i = 0; i < length; ) {
			char high = chars[i++];
			char low = chars[i++];
			// Two chars form a length prefix for the next string; with high = 0 and low = 5, (0 &
			// ~5) + 5 gives 5, so five chars are copied.
			int stringLen = (high << 16 & ~low) + low;
			char[] stringChars = new char[stringLen];
			for (int ii = 0; ii < stringLen; ii++) {
				stringChars[ii] = chars[i++];
			}
			// Nine entries are produced from 248 chars; a different count would overrun or leave
			// nulls in `strings`.
			strings[j++] = String.valueOf(stringChars);
		}
	}

	public AbstractPunishPlugin(Object loader) {
		instance = this;
		// Throws ClassCastException if the loader is not a `BukkitLoaderInterface`.
		bukkitLoader = ((BukkitLoaderInterface) loader);
	}

	public void enable() {
		// Uses the loader set by `load()` if present, otherwise looks one up by name.
		if (pluginLoader == null) pluginLoader = PluginLoader.getPlugin(strings[1]);
		pluginLoader.keepSaveConfig(strings[0]);
		// The core must exist before the API holder, `setup()` or `initPunish()` use it.
		core = createCore(pluginLoader);
		LeafPunishAPIHolder.init(new PunishAPI(core));
		pluginLoader.setPlaceholders(new PunishPlaceholders(pluginLoader));
		registerChannels();
		core.setup();
		// Ban-server mode returns early: only ban kicks and one listener, with no commands, chat
		// listeners or `initPunish()`.
		if (SettingKeys.banServerMode.get()) {
			scheduleBanKicks();
			pluginLoader.registerEvents(new Class[]{PunishListener.class});
			return;
		}
		registerListeners();
		registerCommands();
		initPunish();
	}

	private void scheduleBanKicks() {
		// Every 100 ticks (about five seconds at 20 ticks per second) each cached ban is checked.
		Bukkit.getScheduler().runTaskTimer(bukkitLoader, () -> BannedCachePunish.getCache().asMap().values().forEach((punish) -> {
			Player player = punish.getPlayer();
			// Only online players whose ban `refreshBan()` confirms are kicked; the message wraps
			// the punishment id in two table strings.
			if ((player != null) && (player.isOnline()) && (punish.refreshBan())) {
				player.kickPlayer(strings[7] + punish.getPunishment().getId() + strings[4]);
			}
		}), 100L, 100L);
	}

	private void registerCommands() {
		CommandRegistry.registerCommands(pluginLoader);
		pluginLoader.registerCommand(PunishCommand.class);
	}

	private void registerListeners() {
		pluginLoader.registerEvents(new Class[]{LoginListener.class, ChatPunishListener.class});
		// The extra chat listener is registered only when the named class is present on the
		// server.
		if (PluginLoader.hasClass(strings[6])) {
			pluginLoader.registerEvent(LegendChatPunishListener.class);
		}
		// Every 20 ticks each punishment cache of this type is told to reload.
		Bukkit.getScheduler().runTaskTimer(bukkitLoader, () -> {
			EvvaLiaHolder.getCacheManager().getCaches(BukkitCachePunish.class).forEach(BukkitCachePunish::onReload);
		}, 20L, 20L);
	}

	public abstract void initPunish();

	/**
	 * Reloads the core first, then lets the subclass react.
	 */
	public void reload() {
		core.reload();
		afterReload();
	}

	public abstract void afterReload();

	public PluginConfig getPluginConfig(String string) {
		return bukkitLoader.getBukkitPluginLoader().getConfig(string);
	}

	public abstract BukkitPunishHandler createCore(PluginLoader pl);

	public PluginConfig getMessages() {
		return bukkitLoader.getBukkitPluginLoader().getMessages();
	}

	public LoggingProvider getLoggingProvider() {
		return this.bukkitLoader.getLoggingProvider();
	}

	public void disable() {
		// In ban-server mode every online player is kicked on shutdown.
		if (SettingKeys.banServerMode.get()) for (Player p : Bukkit.getOnlinePlayers())
			p.kickPlayer(strings[3]);
	}

	public FileConfiguration getFileConfig() {
		return bukkitLoader.getConfig();
	}

	public Object getPlugin() {
		return getBukkitLoader();
	}

	public void load() {
		// Runs before `enable()` so that `enable()` uses this loader instead of looking one up.
		pluginLoader = bukkitLoader.getBukkitPluginLoader();
	}

	private void registerChannels() {
		Bukkit.getMessenger().registerOutgoingPluginChannel(bukkitLoader, strings[2]);
		Bukkit.getMessenger().registerOutgoingPluginChannel(bukkitLoader, strings[8]);
	}

	public String getVersion() {
		return this.bukkitLoader.getDescription().getVersion();
	}

	public abstract PluginInfo pluginInfo();

	public String getName() {
		return strings[5];
	}


}
