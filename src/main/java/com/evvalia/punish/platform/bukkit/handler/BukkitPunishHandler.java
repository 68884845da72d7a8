/*
 * Applies, broadcasts and lifts punishments on a Bukkit server, or forwards them over a plugin
 * message when Bungee mode and premium are both on. resolvePunishmentFor checks the record and
 * fires a cancellable pre-process event on the main thread. It then saves the record, plus ban
 * records for accounts sharing an IP, on an async task, and schedules applyPunishment 20 ticks
 * later on the main thread to cache, broadcast, kick or warn. disablePunishment fires a pardon
 * event and webhook, deletes the record and matching alt records asynchronously, then broadcasts
 * and notifies the player. All messages, config keys and channel names come from the static
 * strings table, filled once when the class loads.
 */
package com.evvalia.punish.platform.bukkit.handler;

import com.evvalia.core.platform.bukkit.EvvaLiaHolder;
import com.evvalia.core.platform.bukkit.cache.CacheUser;
import com.evvalia.core.platform.bukkit.manager.CacheManager;
import com.evvalia.core.platform.commons.cache.player.AbstractCacheUser;
import com.evvalia.core.platform.commons.database.IUserDatabase;
import com.evvalia.plugins.PluginConfig;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.cache.objects.User;
import com.evvalia.plugins.platform.bukkit.loader.BukkitLoaderInterface;
import com.evvalia.plugins.platform.bukkit.resources.menu.Menu;
import com.evvalia.plugins.platform.bukkit.resources.strings.StringUtils;
import com.evvalia.plugins.platform.bukkit.resources.xseries.XSound;
import com.evvalia.plugins.platform.universal.player.UniversalPlayer;
import com.evvalia.plugins.resources.org.simpleyaml.configuration.file.YamlConfiguration;
import com.evvalia.products.leafpunish.platform.bukkit.events.PardonEvent;
import com.evvalia.products.leafpunish.platform.bukkit.events.PunishEvent;
import com.evvalia.products.leafpunish.platform.bukkit.events.PunishPreProcessEvent;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.punish.platform.bukkit.cache.BukkitCachePunish;
import com.evvalia.punish.platform.commons.core.PunishResult;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.impl.PunishmentRecord;
import com.evvalia.punish.platform.commons.storage.PunishmentRepository;
import com.evvalia.punish.platform.commons.settings.PunishSettings;
import com.evvalia.punish.platform.commons.discord.PunishWebhookNotifier;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Bukkit implementation of the punishment manager: applies, broadcasts and lifts
 * punishments on a Bukkit server, or forwards them when running in Bungee mode.
 */
public abstract class BukkitPunishHandler extends PunishmentManager {

    /**
     * Plugin handle passed to every scheduler call here, so tasks run under this plugin and use
     * its lifecycle.
     */
    private final BukkitLoaderInterface bukkitLoader;
    /**
     * Not final because setup() replaces it with getPluginLoader(); every later call here reads
     * the current value.
     */
    private PluginLoader pluginLoader;


    public BukkitPunishHandler(PluginLoader pluginLoader) {
        super(pluginLoader);
        this.pluginLoader = pluginLoader;
        // The platform loader is cast without a check, so a loader that is not a
        // BukkitLoaderInterface throws ClassCastException during construction.
        this.bukkitLoader = (BukkitLoaderInterface) pluginLoader.getPlatformLoader(BukkitLoaderInterface.class);
    }
    @Override
    public abstract Menu createMenu(String menuName, PluginConfig config, User user);

    @Override
    @SuppressWarnings("unchecked")
    public PunishResult resolvePunishmentFor(Punishment punishment, boolean applyProgression) {
        // Only PunishmentRecord carries the public fields (active, endDate, punishmentId,
        // serverName) used below, so any other Punishment implementation is rejected before any
        // side effect.
        if (!(punishment instanceof PunishmentRecord)) {
            throw new IllegalArgumentException(strings[30]);
        }
        PunishmentRecord punishmentObj = (PunishmentRecord) punishment;
        PunishResult result = new PunishResult(false, punishmentObj);
        boolean isPremiuim = this.isPremium();
        PunishmentRepository repository = this.getPunishmentQuery();
        PunishWebhookNotifier webhookNotifier = this.getWebhookNotifier();

        // IP punishments need the premium version
        if (!isPremiuim && punishmentObj.isIP()) {
            // Marks the record inactive so a caller holding the same object can see it was not
            // applied; nothing is saved or broadcast.
            punishmentObj.active = false;
            pluginLoader.getLoggingProvider().warn(strings[7]);
            return result.complete(false);
        }

        // Bungee mode: forward the punishment as a plugin message through an online player
        if (isPremiuim && pluginLoader.isBungeeMode()) {
            // The forward needs some player to carry the message. The author is tried first, then
            // any online player. With nobody online the punishment cannot be sent and fails.
            Player pl = findOnlinePlayer(punishmentObj.getAuthor());
            if(pl == null) {
                pluginLoader.getLoggingProvider().warn(strings[33]);
                return result.complete(false);
            }
            pluginLoader.getLoggingProvider().info(strings[0] + punishmentObj.asJson());
            // The JSON form of the record is the only payload. Nothing is saved, broadcast or
            // kicked locally in this branch; the receiving side is left to apply it.
            pluginLoader.sendPluginMessage(
                    UniversalPlayer.of(pl),
                    strings[13],
                    strings[1],
                    new String[]{punishmentObj.asJson().toString()}
            );
            return result.complete(true);
        }

        // Single server
        // Bukkit events must be fired on the main server thread. We may already be on the bukkit thread
        PunishPreProcessEvent event = new PunishPreProcessEvent(punishmentObj);
        // Bukkit listeners expect the main thread. On the main thread the event is called
        // directly. Doing the scheduled-and-join path there would block the thread the task waits
        // for.
        if(Bukkit.isPrimaryThread()) {
            Bukkit.getPluginManager().callEvent(event);
        } else {
            // From another thread the event call is handed to runTask as the executor, and join()
            // blocks this caller until listeners have run, so the isCancelled check below sees
            // their decision.
            CompletableFuture.runAsync(()-> Bukkit.getPluginManager().callEvent(event), task -> Bukkit.getScheduler().runTask(bukkitLoader, task)).join();
        }
        // A cancelled event stops the whole flow before any save, webhook or scheduled
        // application.
        if(event.isCancelled()) {
            pluginLoader.getLoggingProvider().debug(strings[11] + punishmentObj.asJson());
            return result.complete(false);
        }

        // Recorded types are written on an async task; other types skip the database and fire
        // PunishEvent and the webhook right away, as nothing stored needs to be looked up first.
        if(punishmentObj.getType().databaseRecording()) {
            Bukkit.getScheduler()
                    .runTaskAsynchronously(bukkitLoader, ()->{
                        // Alt punishment needs an IP record with a known player user, and the
                        // ipPunishAlts setting must be exactly TRUE; a null value counts as off.
                        if(punishmentObj.isIP() && punishmentObj.getPlayerUser() != null
                                && Boolean.TRUE.equals(PunishSettings.ipPunishAlts.get())) {
                            String address = punishmentObj.getPlayerUser().getAddress();
                            if(address != null && !address.isEmpty()) {
                                // Get all users with the same address
                                List<User> users = EvvaLiaHolder.getCacheManager().getUserDatabase().findUsersBy(strings[19], address);
                                if(users != null && !users.isEmpty()) {
                                    // Loop all users and make their punishment too
                                    for (User u : users) {
                                        // Exclude current because its main user is saved below
                                        if(u.getUniqueId() == null || u.getUniqueId().equals(punishmentObj.getPlayer())
                                        || u.getUsername().equalsIgnoreCase(punishmentObj.getPlayerUser().getUsername())) {
                                            continue;
                                        }
                                        // The alt type depends only on whether the original is
                                        // temporary. For example, any temporary IP punishment
                                        // gives each alt a TEMPBAN with the same endDate, and a
                                        // permanent one gives a BAN.
                                        PunishmentTypes type = punishmentObj.getType().isTemporary() ? PunishmentTypes.TEMPBAN : PunishmentTypes.BAN;

                                        // Author, reason, server, proof, create date and end date
                                        // are copied from the original. disablePunishment relies
                                        // on the shared create date and reason to find these alt
                                        // records again. The author name falls back to the console
                                        // name when there is no author user.
                                        repository.save(new PunishmentRecord(
                                                u.getUniqueId(),
                                                u.getUsername(),
                                                punishmentObj.getAuthor(),
                                                punishmentObj.getAuthorUser() != null ? punishmentObj.getAuthorUser().getUsername() : PunishSettings.consoleName.get(),
                                                type,
                                                null,
                                                punishmentObj.getReason(),
                                                punishmentObj.getServerName(),
                                                punishmentObj.getProof(),
                                                punishmentObj.getCreateDate(),
                                                punishmentObj.endDate,
                                                true
                                        ));
                                    }
                                }
                            }
                        }

                        // The main record is saved after the alt records, inside the same async
                        // task, so it is stored after the loop finishes.
                        repository.save(punishmentObj);
                    });
        } else {
            // Fire event
            new PunishEvent(punishmentObj).callEvent();

            // Webhooks
            if(webhookNotifier != null) {
                // WARN punishments go to the warnings URL; every other type goes to the
                // punishments URL.
                webhookNotifier.sendWebhook(punishmentObj, punishmentObj.getType().getEnumType() == PunishmentTypes.WARN ? webhookNotifier.getWarningsUrl() : webhookNotifier.getPunishmentsUrl());
            }
        }

        // Notify player - must be sync
        Bukkit.getScheduler()
                .runTaskLater(bukkitLoader, ()->applyPunishment(punishmentObj, repository, webhookNotifier), 20L);
        // applyPunishment runs on the main thread 20 ticks later, about one second at the normal
        // 20 ticks per second. It finds the stored id by querying the repository, so this delay is
        // the only ordering between it and the async save above. When the query finds nothing, a
        // fallback id is used.
        return result.complete(true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void disablePunishment(Punishment punishment, UUID uuid) {
        if(!punishment.isActive()) {
            return;
        }
        // The cache object is looked up only for an online player. For offline players the
        // broadcast and deletion still happen, but there is no personal message and no cache
        // invalidation.
        Player pl = punishment.getPlayer() != null ? Bukkit.getPlayer(punishment.getPlayer()) : null;
        BukkitCachePunish user = pl != null && pl.isOnline() ? CacheUser.getCache(pl, BukkitCachePunish.class) : null;
        // Captured here and used inside the async task below.
        IUserDatabase userDatabase = IUserDatabase.getInstance();

        // Calls out external event
        new PardonEvent(punishment, uuid).callEvent();

        // Webhooks
        PunishWebhookNotifier webhookNotifier = this.getWebhookNotifier();
        if(webhookNotifier != null) {
            // The pardon webhook is sent before the database deletion has even been scheduled, so
            // it does not wait for the delete to succeed.
            webhookNotifier.sendWebhook(punishment, webhookNotifier.getPardonsUrl());
        }

        // DB Removal
        Bukkit.getScheduler().runTaskAsynchronously(bukkitLoader, ()->{
            // Same thing goes to IP - delete punishments of users with the same address
            if(punishment.isIP() && punishment.getPlayerUser() != null) {
                // Unlike saving, alt removal does not check the ipPunishAlts setting. It runs for
                // any IP punishment with a known player user and a non-empty address.
                String address = punishment.getPlayerUser().getAddress();
                if(address != null && !address.isEmpty()) {
                    // Get all users with the same address
                    List<User> users = userDatabase.findUsersBy(strings[4], address);
                    if(users != null) {
                        // Loop all users and remove their matching punishment too
                        for (User u : users) {
                            // Exclude current because its punishment is removed below
                            if(u.getUniqueId() == null || u.getUniqueId().equals(punishment.getPlayer())) {
                                // The punished player is skipped by UUID only; their record is
                                // deleted after the loop.
                                continue;
                            }

                            // Each alt is searched for an active punishment of the same type on
                            // the same server; an alt with none is left alone.
                            Punishment userPun = this.getPunishmentQuery().getActivePunishment(u.getUniqueId(), punishment.getType().getEnumType(), punishment.getServerName());
                            if(userPun == null) {
                                continue;
                            }
                            // A record counts as the matching alt only if both its create date and
                            // its reason equal the original's, ignoring case. Alts saved by
                            // resolvePunishmentFor copy both values, so they match. An unrelated
                            // ban with another reason is kept.
                            if(!userPun.getCreateDate().equalsIgnoreCase(punishment.getCreateDate())
                            || !userPun.getReason().equalsIgnoreCase(punishment.getReason())) {
                                continue;
                            }

                            // Delete
                            this.getPunishmentQuery().delete(userPun);
                        }
                    }
                }
            }

            // Remove punishment
            this.getPunishmentQuery().delete(punishment);
        });

        // Broadcast
        if (PunishSettings.broadcastEnabled.get() && !punishment.isSilent()) {
            // The broadcast needs both the global broadcastEnabled setting and a per-config
            // switch; the punishment must also not be silent.
            PluginConfig config = pluginLoader.getDefaultConfig();
            if (config.getBoolean(strings[17])) {
                // An empty or missing permission means every online player receives the broadcast.
                String permission = config.getString(strings[32]);
                List<String> broadcast = new ArrayList<>();
                // Each configured message line gets the punishment's placeholders first and then
                // hex color translation.
                for (String line : pluginLoader.getMessages().getStringList(strings[28])) {
                    line = punishment.applyPlaceholders(line);
                    broadcast.add(StringUtils.applyHex(line));
                }
                // With broadcast sync on, && binds tighter than ||. The broadcast is dropped when
                // the punishment is global and this server's id does not equal the configured key,
                // or when the punishment is not server-synced at all.
                if(Boolean.TRUE.equals(PunishSettings.broadcastSync.get())) {
                    String serverId = PunishSettings.serverId.get();
                    // Check if our server is free to broadcast it
                    if(punishment.isGlobal() && !strings[6].equalsIgnoreCase(serverId) || !punishment.isServerSync()) {
                        broadcast = null;
                    }
                }
                // A null list from the sync check and an empty message list both skip sending.
                if (broadcast != null && !broadcast.isEmpty())
                    for (Player target : Bukkit.getOnlinePlayers()) {
                        if (permission != null && !permission.isEmpty() && !target.hasPermission(permission)) continue;
                        for (String line : broadcast) {
                            target.sendMessage(line);
                        }
                    }
            }
        }

        // Only an online player with a cached Bukkit handle gets the pardon message; the cache
        // entry keyed by the punishment id is then removed so the stale record no longer applies.
        if(user != null && user.getBukkitPlayer() != null) {
            // Notify the player of punishment reset
            for (String line : pluginLoader.getMessages().getStringList(strings[24])) {
                line = punishment.applyPlaceholders(line);
                user.getBukkitPlayer().sendMessage(StringUtils.applyHex(line));
            }

            // Remove the punishment from the player's cache
            user.getCache().invalidate(punishment.getId());
        }
    }

    /**
     * Only premium installs run the file setup. Configs are saved first, then checked for a
     * missing or outdated key and rewritten.
     */
    @Override
    public void setup() {
        if(!this.isPremium()) {
            return;
        }

        // Overwrites the field set in the constructor, so later methods use this loader.
        pluginLoader = getPluginLoader();

        // Save all needed configurations
        pluginLoader.loadFiles(new String[]{
                strings[3],
                strings[10]
        });

        // Update files
        PluginConfig config = pluginLoader.getConfig(strings[8]);
        // The file is updated only when the loaded config lacks the key. A missing config skips
        // the step entirely.
        if(config != null) {
            if (!config.contains(strings[22])) {
                try {
                    File file = pluginLoader.loadFile(strings[29]);
                    YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
                    // Writes the fixed value 27 under the key, saves the file, then asks the
                    // loader to keep its saved config.
                    yamlConfiguration.set(strings[23], 27);
                    yamlConfiguration.save(file);
                    pluginLoader.keepSaveConfig(strings[31]);
                    pluginLoader.getLoggingProvider().info(strings[25]);
                } catch (IOException e) {
                    // A failed read or write is only logged; setup continues with the next file.
                    pluginLoader.getLoggingProvider().severe(strings[16] + e.getMessage());
                }
            }
        }

        pluginLoader.loadFiles(new String[]{
                strings[12]
        });
        PluginConfig freeConfig = pluginLoader.getConfig(strings[9]);
        if(freeConfig != null) {
            // A config that still contains the outdated key has its file deleted and recreated by
            // the loader.
            if (freeConfig.contains(strings[27])) {
                // Delete the outdated file and let it be created again
                File file = freeConfig.getFile();
                if (file != null && file.exists()) {
                    // Recreation and the log line happen only if the delete succeeds; otherwise
                    // the outdated file stays as it is.
                    if (file.delete()) {
                        pluginLoader.loadFile(strings[18]);
                        pluginLoader.keepSaveConfig(strings[14]);
                        pluginLoader.getLoggingProvider().info(strings[15]);
                    }
                }
            }
        }
    }

    /**
     * Returns the given player if online. Otherwise it returns the first player the online
     * collection yields, or null when nobody is online. A null id goes straight to the fallback,
     * so the returned player may be unrelated to playerId.
     */
    private Player findOnlinePlayer(UUID playerId) {
        Player player = playerId != null ? Bukkit.getPlayer(playerId) : null;
        if(player != null && player.isOnline()) {
            return player;
        }

        for(Player online : Bukkit.getOnlinePlayers()) {
            return online;
        }

        return null;
    }

    /**
     * Runs on the main thread from the delayed task in resolvePunishmentFor. It caches the record,
     * broadcasts it, then kicks or warns using the id found in the repository.
     */
    private void applyPunishment(PunishmentRecord record, PunishmentRepository database, PunishWebhookNotifier webhookNotifier) {
        Player player = record.getPlayer() != null ? Bukkit.getPlayer(record.getPlayer()) : null;
        BukkitCachePunish user = player != null ?
                CacheUser.getCache(player, BukkitCachePunish.class)
                : null;
        // Remember the record in the player's cache
        if(user != null) {
            // A record without an id is cached under one fixed fallback key, so a later record
            // without an id replaces an earlier one.
            user.getCache().put(record.getId() != null ? record.getId() : strings[20], record);
        }

        // Broadcast
        List<String> broadcast = record.getBroadcast();
        // The broadcast lines come ready-made from the record. The setting must be exactly TRUE,
        // and the record must not be silent.
        if (Boolean.TRUE.equals(PunishSettings.broadcastEnabled.get()) && !record.isSilent()
                && broadcast != null && !broadcast.isEmpty()) {
            PluginConfig config = pluginLoader.getDefaultConfig();
            String permission = config.getString(strings[2]);
            // An unknown or missing sound name gives an empty Optional, so players get the text
            // without a sound.
            XSound sound = XSound.of(config.getString(strings[21])).orElse(null);
            for(Player p : Bukkit.getOnlinePlayers()) {
                if(permission != null && !permission.isEmpty()) {
                    if(!p.hasPermission(permission)) {
                        continue;
                    }
                }

                if(sound != null) {
                    sound.play(p);
                }
                for(String line : broadcast) {
                    p.sendMessage(line);
                }
            }
        }

        // Check for kick or warn
        boolean kick = record.getDisconnectMessage() != null && !record.getDisconnectMessage().isEmpty();
        // Kick and warn are decided only by whether the record has a non-empty disconnect or warn
        // message; a record can have both.
        boolean warn = record.getWarnMessage() != null && !record.getWarnMessage().isEmpty();
        if(kick || warn) {
            // Look up the stored record to get its id
            Punishment punishment = database.getActivePunishment(record.getPlayer(), record.getType().getEnumType(), record.serverName);
            // When no active punishment is found, for example a type already inactive, the latest
            // punishment for the player's name is used instead.
            if (punishment == null) {
                punishment = database.findLatestPunishment(record.getPlayerName(), record.getType().getEnumType(), record.serverName);
            }
            if (punishment != null) {
                // Set the ID
                record.punishmentId = punishment.getId();
                // PunishEvent and the webhook fire here only after a stored record is found. For
                // non-recorded types they may already have fired once in resolvePunishmentFor.
                new PunishEvent(record).callEvent();

                // Webhooks
                if(webhookNotifier != null) {
                    webhookNotifier.sendWebhook(record, record.getType().getEnumType() == PunishmentTypes.WARN ? webhookNotifier.getWarningsUrl() : webhookNotifier.getPunishmentsUrl());
                }
            } else {
                // With no stored record, a fixed fallback id is used, and no event or webhook is
                // sent.
                record.punishmentId = strings[5];
            }

            // Check server sync here
            if (record.isServerSync()) {
                // Kicks happen only for server-synced records; the warn message below is still
                // checked separately.
                if(kick) {
                    // The id placeholder in the disconnect text is replaced with the stored id, or
                    // with the fallback id.
                    String disconnectMsg = record.getDisconnectMessage().replace(strings[26], record.punishmentId);
                    if (user != null && user.getBukkitPlayer() != null && user.getBukkitPlayer().isOnline()) {
                        // Send client kick
                        if (Boolean.TRUE.equals(PunishSettings.kickMessageEnabled.get())) {
                            // The optional client kick message is sent before the actual kick,
                            // while the connection is still open.
                            user.sendKickMessage(disconnectMsg);
                        }

                        // Kick player with message
                        user.getBukkitPlayer().kickPlayer(disconnectMsg);
                    }

                    // kick everyone with same IP on the server
                    if(record.isIP() && record.getPlayerUser() != null
                    && record.getPlayerUser().getAddress() != null && !record.getPlayerUser().getAddress().isEmpty()) {
                        // Every cached user whose address equals the punished address, ignoring
                        // case, is disconnected with the same message. This also reaches accounts
                        // other than the punished one on this server.
                        String address = record.getPlayerUser().getAddress();
                        for(AbstractCacheUser abstractCacheUser : CacheManager.getInstance()
                                .getCacheUsers().asMap().values()) {
                            if(abstractCacheUser.getUser() != null
                            && address.equalsIgnoreCase(abstractCacheUser.getUser().getAddress())) {
                                if(PunishSettings.kickMessageEnabled.get()) {
                                    BukkitCachePunish kickUser = abstractCacheUser.getCache(BukkitCachePunish.class);
                                    if(kickUser != null) {
                                        kickUser.sendKickMessage(disconnectMsg);
                                    }
                                }
                                abstractCacheUser.disconnect(disconnectMsg);
                            }
                        }
                    }
                }
            }
        }

        // Only for players that were not kicked
        if(!kick && user != null && user.getBukkitPlayer() != null) {
            // Notify player
            if (warn) {
                // Warn lines are sent only when no kick was due, since a kicked player would no
                // longer receive chat.
                for (String line : record.getWarnMessage()) {
                    user.getBukkitPlayer().sendMessage(line);
                }
            }

            // Update timer
            if(record.getType().getEnumType() != PunishmentTypes.WARN) {
                // Warnings do not change the player's state, so only other types refresh the
                // cached user after the new record was put in the cache.
                user.refresh();
            }
        }
    }
    /**
     * Holds 34 entries used as messages, config keys, channel names and fallback values across
     * this class. It is filled once by the static block below.
     */
    private static String[] strings = new String[34];

    static {
        int index = 0;
        char[] chars = "\u4210\u417f\u44f7\u4169\u4195\u443e\u4446\u4431\u4169\u443e\u416c\u443f\u41b0\u4440\u4445\u443e\u4431\u41b7\u44eb\u443f\u41b0\u4440\u4169\u443a\u4169\u41b0\u443f\u41b0\u4194\u4435\u4169\u4436\u41a0\u4445\u443e\u4431\u443b\u4438\u41b0\u443e\u443f\u41b0\u41a0\u443a\u443f\u4448\u4441\u4182\u41b0\u4210\u41e0\u416b\u443a\u4435\u4169\u443c\u4435\u41a0\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u4210\u41a9\u416a\u443a\u443f\u4169\u416c\u416b\u4169\u443b\u443c\u443b\u417e\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u443b\u417e\u4440\u4435\u443a\u443d\u4431\u443b\u443b\u4431\u443f\u443e\u4210\u41e7\u443d\u4435\u443e\u4445\u443b\u417f\u4438\u4431\u443b\u443c\u443f\u443a\u4431\u416b\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u4210\u41d7\u4169\u416c\u416c\u443a\u4435\u443b\u443b\u4210\u420c\u419e\u4445\u4434\u4434\u4210\u41d6\u4437\u4434\u443f\u416a\u4169\u4434\u4210\u4191\u4191\u41a0\u41b0\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u443b\u41b0\u416c\u4431\u443b\u4440\u443f\u443e\u41bd\u4446\u4435\u4431\u443b\u41b0\u4169\u4440\u4435\u443e\u4169\u443b\u41b0\u443e\u4169\u41b0\u4446\u4435\u443a\u443b\u44eb\u443f\u41b0\u4440\u443a\u4435\u443d\u4431\u4445\u443d\u41b0\u4178\u4447\u4447\u4447\u417e\u4434\u4435\u4169\u4436\u4440\u4434\u4445\u4437\u4431\u443e\u443b\u417e\u416b\u443f\u443d\u4171\u4210\u41e7\u443d\u4435\u443e\u4445\u443b\u417f\u4438\u4431\u443b\u443c\u443f\u443a\u4431\u416b\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u4210\u41e1\u443d\u4435\u443e\u4445\u443b\u417f\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u4210\u41e2\u443d\u4435\u443e\u4445\u443b\u417f\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u443b\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u4210\u41e4\u41a0\u4445\u443e\u4431\u41b7\u44eb\u443f\u41b0\u416b\u4169\u443e\u416b\u4435\u4434\u4169\u416c\u4169\u41b0\u4440\u4435\u4434\u4169\u41b0\u41c9\u41a0\u4191\u4182\u41b0\u4210\u41e1\u443d\u4435\u443e\u4445\u443b\u417f\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u4210\u41d9\u4434\u4435\u4169\u4436\u4440\u4445\u443e\u4431\u443b\u4438\u4182\u416a\u4445\u443e\u4437\u4435\u4435\u4210\u41e1\u443d\u4435\u443e\u4445\u443b\u417f\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u4210\u417b\u44f7\u4169\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u41b0\u4169\u4432\u4445\u443b\u443c\u4169\u416c\u443f\u41b0\u4440\u4169\u443a\u4169\u41b0\u443f\u41b0\u443e\u443f\u4446\u443f\u41b0\u4436\u443f\u443a\u443d\u4169\u443c\u443f\u41a9\u4210\u41ab\u4195\u443a\u443a\u443f\u41b0\u4169\u443f\u41b0\u4169\u4432\u4445\u443b\u443c\u4169\u443a\u41b0\u4438\u4431\u443b\u443c\u443f\u443a\u4431\u416b\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u4182\u41b0\u4210\u41ae\u416a\u443a\u443f\u4169\u416c\u416b\u4169\u443b\u443c\u443b\u417e\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u443b\u417e\u4440\u4169\u443a\u416c\u443f\u443e\u443b\u4210\u41e1\u443d\u4435\u443e\u4445\u443b\u417f\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u4210\u41d7\u4169\u416c\u416c\u443a\u4435\u443b\u443b\u4210\u41d8\u4445\u443e\u4434\u443f\u4169\u416c\u4435\u416c\u4210\u41e4\u416a\u443a\u443f\u4169\u416c\u416b\u4169\u443b\u443c\u443b\u417e\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u443b\u417e\u443b\u443f\u4445\u443e\u416c\u4210\u41d9\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u443b\u417d\u443d\u4435\u443e\u4445\u443b\u4210\u41df\u443d\u4169\u4431\u443e\u417d\u443d\u4435\u443e\u4445\u417e\u443b\u4434\u443f\u443c\u443b\u4210\u41d4\u4447\u4169\u443a\u443e\u443b\u417e\u4440\u4169\u443a\u416c\u443f\u443e\u4210\u4179\u44f7\u4169\u4438\u4431\u443b\u443c\u443f\u443a\u4431\u416b\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u41b0\u4169\u4432\u4445\u443b\u443c\u4169\u416c\u443f\u41b0\u4440\u4169\u443a\u4169\u41b0\u443f\u41b0\u443e\u443f\u4446\u443f\u41b0\u4436\u443f\u443a\u443d\u4169\u443c\u443f\u41a9\u4210\u420c\u4443\u4431\u416c\u448d\u4210\u41d3\u443a\u4435\u443c\u4445\u443a\u443e\u417d\u4431\u443c\u4435\u443d\u4210\u41d9\u416a\u443a\u443f\u4169\u416c\u416b\u4169\u443b\u443c\u443b\u417e\u4440\u4169\u443a\u416c\u443f\u443e\u4210\u41e7\u443d\u4435\u443e\u4445\u443b\u417f\u4438\u4431\u443b\u443c\u443f\u443a\u4431\u416b\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u4210\u41e2\u41a0\u4445\u443e\u4431\u41b7\u44eb\u443f\u41b0\u443e\u44eb\u443f\u41b0\u4435\u443b\u443c\u44e9\u41b0\u443d\u443f\u416c\u4435\u4434\u4169\u416c\u443f\u417e\u4210\u41e7\u443d\u4435\u443e\u4445\u443b\u417f\u4438\u4431\u443b\u443c\u443f\u443a\u4431\u416b\u417d\u443d\u4435\u443e\u4445\u417e\u4441\u443d\u4434\u4210\u41a9\u416a\u443a\u443f\u4169\u416c\u416b\u4169\u443b\u443c\u443b\u417e\u4440\u4445\u443e\u4431\u443b\u4438\u443d\u4435\u443e\u443c\u443b\u417e\u4440\u4435\u443a\u443d\u4431\u443b\u443b\u4431\u443f\u443e\u4210\u419d\u419e\u44eb\u443f\u41b0\u4436\u443f\u4431\u41b0\u4440\u443f\u443b\u443b\u41bd\u4446\u4435\u4434\u41b0\u4435\u443e\u416b\u443f\u443e\u443c\u443a\u4169\u443a\u41b0\u4432\u443f\u4437\u4169\u416c\u443f\u443a\u41b0\u4440\u4169\u443a\u4169\u41b0\u4435\u443e\u4446\u4431\u4169\u443a\u41b0\u41a0\u4434\u4445\u4437\u4431\u443e\u419d\u4435\u443b\u443b\u4169\u4437\u4435\u41b0\u4178\u4440\u4445\u443e\u4431\u443b\u4438\u41b0\u416a\u4445\u443e\u4437\u4435\u4435\u4171\u417e"
                .toCharArray();
        // Each of the 937 chars is transformed with the same fixed arithmetic and XOR steps in
        // place. The count must equal the literal's length, or the loop throws during class
        // initialization.
        for (int n = 0; n < 937; n++) {
            chars[n] = (char) (((chars[n] - 41121 + 23874 + 44234 - 34923 + 56043 + 23276 ^ 0x200d ^ 0xb22e) - 61424 - 24592
                    + 10552 ^ 0x698) + 10779 ^ 0xcf7f);
        }
        // new String(...).toCharArray() gives a fresh copy of the transformed chars, which is then
        // split into entries.
        char[] decoded = new String(chars).toCharArray();
        int length = 937;
        // Each entry is stored as a two-char length prefix followed by its characters
        for (int offset = 0; offset < length; ) {
            // Two chars form the entry length, high part first. For example, prefix chars 0 and 12
            // give length 12, so the next 12 chars become one entry and the offset moves on by 14
            // in all.
            int partLength = (decoded[offset++] << 16) + decoded[offset++];
            strings[index++] = new String(decoded, offset, partLength);
            // Parsing ends when the offset reaches 937. More than 34 length prefixes would
            // overflow the table and fail class loading.
            offset += partLength;
        }
    }

}
