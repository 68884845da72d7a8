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
import com.evvalia.punish.platform.universal.punishcommand.PunishCommand;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public abstract class AbstractPunishPlugin implements LoaderBootstrap {
	@Getter
	private BukkitPunishHandler core;
	@Getter
	private final BukkitLoaderInterface bukkitLoader;
	@Getter
	public PluginLoader pluginLoader;
	@Getter
	private static AbstractPunishPlugin instance;


	private static String[] strings = new String[9];

	// Decodes the plugin's string table.
	static {
		int j = 0;
		char[] chars = "".toCharArray();
		for (int i = 0; i < 201; i++) {
			chars[i] = (char) (((chars[i] - 60576 + 58368 - 14029 + 11347 + 57110 - 16758 ^ 48152 ^ 49657) - 42138 + 43740 ^ 31772) + 27294 ^ 19647);
		}
		chars = new String(chars).toCharArray();

		int length = 201;
		for (int i = 0; i < length; ) {
			char high = chars[i++];
			char low = chars[i++];
			int stringLen = (high << 16 & ~low) + low;
			char[] stringChars = new char[stringLen];
			for (int ii = 0; ii < stringLen; ii++) {
				stringChars[ii] = chars[i++];
			}
			strings[j++] = String.valueOf(stringChars);
		}
	}

	public AbstractPunishPlugin(Object loader) {
		instance = this;
		bukkitLoader = ((BukkitLoaderInterface) loader);
	}

	public void enable() {
		if (pluginLoader == null) pluginLoader = PluginLoader.getPlugin(strings[1]);
		pluginLoader.keepSaveConfig(strings[0]);
		core = createCore(pluginLoader);
		LeafPunishAPIHolder.init(new PunishAPI(core));
		pluginLoader.setPlaceholders(new PunishPlaceholders(pluginLoader));
		registerChannels();
		core.setup();
		if (((Boolean) SettingKeys.banServerMode.get()).booleanValue()) {
			scheduleBanKicks();
			pluginLoader.registerEvents(new Class[]{PunishListener.class});
			return;
		}
		registerListeners();
		registerCommands();
		initPunish();
	}

	private void scheduleBanKicks() {
		Bukkit.getScheduler().runTaskTimer(bukkitLoader, () -> BannedCachePunish.getCache().asMap().values().forEach((punish) -> {
			Player player = punish.getPlayer();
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
		if (PluginLoader.hasClass(strings[6])) {
			pluginLoader.registerEvent(LegendChatPunishListener.class);
		}
		Bukkit.getScheduler().runTaskTimer(bukkitLoader, () -> {
			EvvaLiaHolder.getCacheManager().getCaches(BukkitCachePunish.class).forEach(BukkitCachePunish::onReload);
		}, 20L, 20L);
	}

	public abstract void initPunish();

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
		if (((Boolean) SettingKeys.banServerMode.get()).booleanValue()) for (Player p : Bukkit.getOnlinePlayers())
			p.kickPlayer(strings[3]);
	}

	public FileConfiguration getFileConfig() {
		return bukkitLoader.getConfig();
	}

	public Object getPlugin() {
		return getBukkitLoader();
	}

	public void load() {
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
