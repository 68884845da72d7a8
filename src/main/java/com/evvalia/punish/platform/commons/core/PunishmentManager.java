/*
 * Holds the punishment types, reasons, priority groups and settings read from the plugin's config
 * files, and resolves punishment records against them, with platform-specific work left to
 * subclasses through abstract methods. The constructor publishes the single instance and then
 * calls reload. reload clears every cache and rebuilds it in a fixed order: types first, because
 * settings and reason progressions look types up by name. Lookups try a normalized map first and
 * fall back to scanning the cache. resolvePunishment picks a progression step by counting the
 * player's earlier punishments for the same reason.
 */
package com.evvalia.punish.platform.commons.core;

import com.evvalia.plugins.PluginConfig;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.PluginPlatform;
import com.evvalia.plugins.cache.objects.User;
import com.evvalia.plugins.platform.bukkit.resources.menu.Menu;
import com.evvalia.plugins.platform.commons.resources.DateAPI;
import com.evvalia.plugins.platform.commons.resources.caffeine.cache.Cache;
import com.evvalia.plugins.platform.commons.resources.caffeine.cache.Caffeine;
import com.evvalia.plugins.resources.org.simpleyaml.configuration.ConfigurationSection;
import com.evvalia.products.leafpunish.platform.commons.objects.Groups;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentType;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.products.leafpunish.platform.commons.objects.Reason;
import com.evvalia.punish.platform.commons.cache.CachePunish;
import com.evvalia.punish.platform.commons.impl.PunishmentProgressImpl;
import com.evvalia.punish.platform.commons.impl.PunishmentTypeImpl;
import com.evvalia.punish.platform.commons.impl.ConfiguredReason;
import com.evvalia.punish.platform.commons.impl.PunishmentRecord;
import com.evvalia.punish.platform.commons.log4j.LeafPunishLogFilter;
import com.evvalia.punish.platform.commons.discord.PunishWebhookNotifier;
import com.evvalia.punish.platform.commons.storage.PunishmentRepository;
import com.evvalia.punish.platform.commons.settings.SettingKeys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public abstract class PunishmentManager {

    /**
     * Set in the constructor, so getInstance returns the most recently constructed manager, or
     * null before any is built.
     */
    private static PunishmentManager instance;

    /**
     * Filled once by the static block below and read by index wherever a config key or message
     * fragment is needed; indices 0 to 46 are used.
     */
    private static String[] encodedStrings = new String[47];

    // Decodes the string table used for config keys and messages
    static {
        int index = 0;
        char[] encoded = "\u1206\u1266\u151d\u1536\u1201\u1536\u1539\u12c0\u151d\u153b\u151e\u12c1\u1529\u12c0\u153a\u153b\u1200\u151d\u151f\u12c0\u1537\u1534\u1529\u152a\u1201\u1525\u152a\u152a\u1534\u1529\u153b\u153b\u1529\u153b\u1206\u120a\u12c0\u1525\u12c1\u1529\u1206\u1222\u125f\u1266\u152b\u1525\u1534\u1534\u1529\u151f\u1525\u152a\u1537\u1200\u1206\u1217\u151f\u1534\u1537\u1539\u1536\u153b\u1201\u1536\u1534\u151d\u1537\u1534\u151d\u153a\u152d\u1206\u1205\u1266\u1206\u1223\u1534\u1529\u1525\u153b\u1537\u12c0\u153b\u1200\u152d\u12c1\u12c2\u1206\u120d\u151d\u1536\u1201\u1536\u1539\u12c0\u151d\u153b\u151e\u12c1\u1529\u12c0\u153a\u153b\u1200\u1536\u1529\u1534\u12c1\u151d\u153b\u153b\u151d\u1537\u12c0\u1206\u1220\u151d\u1536\u1201\u1536\u1539\u12c0\u151d\u153b\u151e\u12c1\u1529\u12c0\u153a\u153b\u1206\u1205\u1527\u1206\u120f\u152a\u1529\u1528\u1525\u1539\u12c2\u153a\u1201\u1536\u1539\u12c0\u151d\u153b\u151e\u12c1\u1529\u12c0\u153a\u1201\u153a\u152d\u1536\u1529\u1206\u1205\u1527\u1206\u1270\u1524\u1534\u1537\u1525\u152a\u152b\u1525\u153b\u153a\u153b\u1200\u1536\u1539\u12c0\u151d\u153b\u151e\u12c1\u1529\u12c0\u153a\u153b\u1200\u1529\u12c0\u1525\u1524\u12c2\u1529\u152a\u1206\u121c\u1536\u1529\u1534\u12c1\u151d\u153b\u153b\u151d\u1537\u12c0\u1206\u1205\u1266\u1206\u126a\u1537\u1534\u151f\u1200\u1525\u1536\u1525\u152b\u151e\u1529\u1200\u12c2\u1537\u151f\u151f\u151d\u12c0\u151f\u1200\u12c2\u1537\u151f\u127a\u12bc\u1200\u152b\u1537\u1534\u1529\u1200\u12c8\u151d\u12c2\u153a\u1529\u1534\u1206\u1223\u1534\u1529\u1525\u153b\u1537\u12c0\u153b\u1200\u152d\u12c1\u12c2\u1206\u11fe\u12e1\u1537\u153a\u151d\u1538\u1537\u1266\u125f\u1206\u1205\u1266\u1206\u1205\u125d\u1206\u1216\u12da\u151d\u1536\u1537\u1266\u152a\u1529\u1266\u1536\u1539\u12c0\u151d\u199f\u19ab\u1537\u1266\u1206\u121c\u1200\u1524\u1534\u1537\u1525\u152a\u152b\u1525\u153b\u153a\u1206\u1215\u1536\u1534\u1537\u1537\u1528\u1201\u1524\u152d\u1536\u1525\u153b\u153b\u1201\u152f\u1537\u1534\u152a\u1206\u120a\u153b\u12c2\u1537\u153a\u1206\u1205\u1200\u1206\u1215\u153b\u1529\u12c0\u152a\u1201\u12c3\u151d\u152b\u12c3\u1201\u12c1\u1529\u153b\u153b\u1525\u151f\u1529\u1206\u11fd\u153a\u152d\u1536\u1529\u153b\u1200\u152d\u12c1\u12c2\u1206\u1273\u125f\u1266\u152b\u1525\u1534\u1534\u1529\u151f\u1525\u152a\u1537\u1266\u152b\u1537\u12c1\u1266\u1536\u1534\u151d\u1537\u1534\u151d\u152a\u1525\u152a\u1529\u1266\u1206\u11fe\u152a\u1539\u1534\u1525\u153a\u151d\u1537\u12c0\u1206\u1222\u152b\u1537\u12c0\u153b\u1537\u12c2\u1529\u1201\u12c0\u1525\u12c1\u1529\u1206\u121c\u152b\u1537\u12c0\u1528\u151d\u151f\u1200\u152d\u12c1\u12c2\u1206\u121c\u12c2\u1537\u151f\u1201\u1528\u151d\u12c2\u153a\u1529\u1534\u1206\u120a\u153a\u152d\u1536\u1529\u1206\u1205\u12cc\u1206\u1223\u1536\u1534\u1537\u151f\u1534\u1529\u153b\u153b\u151d\u1537\u12c0\u1206\u11fd\u12e2\u1529\u1525\u1528\u12e2\u1537\u151f\u151d\u12c0\u1206\u1209\u1200\u12c0\u1525\u12c1\u1529\u1206\u11fd\u1536\u1529\u1534\u12c1\u1525\u12c0\u1529\u12c0\u153a\u1206\u1223\u1202\u1266\u152a\u151d\u153b\u152b\u1537\u1534\u152a\u12cc\u1266\u1206\u11ff\u1525\u12c2\u151d\u1525\u153b\u1529\u153b\u1206\u120a\u151d\u152b\u1537\u12c0\u1206\u1220\u1534\u1529\u1535\u1539\u151d\u1534\u1529\u153b\u1201\u1536\u1534\u1537\u1537\u1528\u1206\u11ff\u12bf\u1534\u1539\u1536\u1537\u1266\u125f\u1206\u11fe\u1200\u152a\u151d\u153b\u152b\u1537\u1534\u152a\u1206\u126c\u151d\u1536\u1201\u1536\u1539\u12c0\u151d\u153b\u151e\u12c1\u1529\u12c0\u153a\u153b\u1200\u1536\u1539\u12c0\u151d\u153b\u151e\u1201\u1525\u12c2\u153a\u153b\u1206\u1269\u12c1\u1529\u1200\u152b\u12c2\u151d\u1536\u1200\u1536\u12c2\u1525\u152b\u1529\u151e\u1537\u12c2\u152a\u1529\u1534\u1525\u1536\u151d\u1200\u12d6\u12c2\u1525\u152b\u1529\u151e\u1537\u12c2\u152a\u1529\u1534\u12c5\u12d6\u12bd\u1206\u11fd\u153a\u152d\u1536\u1529\u153b\u1200\u152d\u12c1\u12c2\u1206\u120f\u1266\u152b\u1525\u1534\u1534\u1529\u151f\u1525\u152a\u1537\u1266\u125e\u1524\u1534\u1537\u1525\u152a\u152b\u1525\u153b\u153a\u12cc\u1266"
                .toCharArray();
        for (int pos = 0; pos < 657; pos++) {
            // Each of the 657 chars is rewritten in place by the same fixed chain of additions and
            // XORs; the result is then read as a sequence of length-prefixed segments.
            encoded[pos] = (char) ((((encoded[pos] + 59746 + 11426 ^ 0x32c4) + 59269 + 2758 ^ 0xf26d ^ 0x8f90) + 29104 ^ 0x51f1
                    ^ 0x5a35 ^ 0x8f97) + 17722 ^ 0x1bbc ^ 0xb7bd);
        }
        char[] decoded = new String(encoded).toCharArray();
        int length = 657;
        int lastLength;
        int lastStart;
        // The step expression equals lastStart + lastLength, since XOR plus twice the AND is plain
        // addition, so the next segment begins right after the previous one's characters.
        for (int start = 0; start < length; start = (lastStart ^ lastLength) + 2 * (lastStart & lastLength)) {
            char high = decoded[start++];
            char low = decoded[start++];
            // low is below 65536, so masking high << 16 with ~low leaves it unchanged and the size
            // is just (high << 16) + low, a length stored in two chars.
            int size = (high << 16 & ~low) + low;
            char[] chars = new char[size];
            for (int offset = 0; offset < size; offset++) {
                int relative = offset;
                int base = start;
                // (base | relative) + (base & relative) is base + relative; for base 5 and
                // relative 3 it gives 7 + 1 = 8, so chars are copied one after another from start.
                chars[offset] = decoded[(base | relative) + (base & relative)];
            }
            // Segments fill the table in order, so a string's index is its position in the decoded
            // sequence.
            encodedStrings[index++] = new String(chars);
            lastLength = size;
            lastStart = start;
        }
    }

    /**
     * Raw list wrapped for synchronized access; setList swaps in a fresh wrapped copy rather than
     * mutating this one.
     */
    private List list = Collections.synchronizedList(new ArrayList());

    /**
     * Reasons keyed by their exact id; getReasonsByType and the fallback in getReason scan this
     * cache.
     */
    private final Cache<String, Reason> reasons = Caffeine.newBuilder().build();
    /**
     * Secondary index keyed by the normalized id, name and each alias, all pointing at the same
     * reason object, so a later reason can overwrite an earlier one's key.
     */
    private final Map<String, Reason> reasonLookup = new ConcurrentHashMap<>();
    private final Cache<String, PunishmentType> typeCache = Caffeine.newBuilder().build();
    /**
     * Keys are the ROOT-lowercased id and, when present, the lowercased display name of each type.
     */
    private final Map<String, PunishmentType> typeLookup = new ConcurrentHashMap<>();
    private final PunishmentRepository punishmentQuery;
    private final PluginLoader loader;

    private final Cache<String, Groups> groups = Caffeine.newBuilder().build();

    private PunishWebhookNotifier webhookNotifier;

    /**
     * The constructor calls reload, which ends in setup and consults isPremium, so subclass
     * overrides of those run before the subclass constructor body and its field initializers.
     */
    public PunishmentManager(PluginLoader loader) {
        this.loader = loader;
        // instance is assigned before the repository and notifier are built, since both receive
        // this and may reach back through getInstance.
        instance = this;
        this.punishmentQuery = new PunishmentRepository(this);
        this.webhookNotifier = new PunishWebhookNotifier(this);

        // Must follow the notifier's creation, because reload calls setupWebhookNotifier.
        reload();

        // The log filter is registered only when a default-config flag is true, a given class is
        // loadable, and a given plugin is not loaded.
        if (loader.getDefaultConfig().getBoolean(encodedStrings[30]) && PluginLoader.hasClass(encodedStrings[14]) && PluginLoader.getPlugins().get(encodedStrings[34]) == null) {
            new LeafPunishLogFilter().register();
        }

    }

    public abstract Menu createMenu(String name, PluginConfig config, User user);

    /**
     * Every cache and lookup map is emptied first, so entries removed from config do not survive a
     * reload.
     */
    public void reload() {
        groups.invalidateAll();
        reasons.invalidateAll();
        typeCache.invalidateAll();
        reasonLookup.clear();
        typeLookup.clear();
        loader.loadFile(encodedStrings[29]);
        loader.loadFiles(new String[]{encodedStrings[45], encodedStrings[5]});

        // Order matters: loadSettings and loadReasons resolve type names through
        // getPunishmentType, so types must be loaded first; loadReasons also runs after
        // loadSettings, which calls SettingKeys.load().
        loadPunishmentTypes();
        loadSettings();
        loadGroups();
        loadReasons();
        setupWebhookNotifier();

        setup();
    }

    /**
     * One type is built per PunishmentTypes constant, whether or not the config has a section for
     * it; a missing config file leaves the type maps empty.
     */
    private void loadPunishmentTypes() {
        PluginConfig config = loader.getConfig(encodedStrings[25]);
        if (config == null) {
            return;
        }

        for (PunishmentTypes type : PunishmentTypes.values()) {
            // Plain toLowerCase uses the default locale, while typeLookup below uses Locale.ROOT;
            // for ordinary ASCII ids both keys match.
            String id = type.getId().toLowerCase();
            String name = config.getString(id + encodedStrings[35]);
            boolean serverBroadcast = config.getBoolean(id + encodedStrings[20]);
            boolean discordBroadcast = config.getBoolean(id + encodedStrings[42]);

            PunishmentTypeImpl punishmentType = new PunishmentTypeImpl(id, name, type);
            punishmentType.setServerBroadcast(serverBroadcast);
            punishmentType.setDiscordBroadcast(discordBroadcast);

            typeCache.put(id, punishmentType);
            // A display name equal to another type's id would overwrite that id's entry here,
            // since names and ids share one map.
            typeLookup.put(id.toLowerCase(Locale.ROOT), punishmentType);
            if (punishmentType.getName() != null) {
                typeLookup.put(punishmentType.getName().toLowerCase(Locale.ROOT), punishmentType);
            }
            loader.getLoggingProvider().debug(encodedStrings[19] + type.name() + encodedStrings[46] + punishmentType.isServerBroadcast() + encodedStrings[37] + punishmentType.isDiscordBroadcast() + encodedStrings[18]);
        }
    }

    /**
     * Loads all reasons from the configuration.
     * Progression steps are only read when premium.
     */
    private void loadReasons() {
        // Each top-level key of this config becomes one reason; non-section values are skipped.
        PluginConfig config = loader.getConfig(encodedStrings[15]);
        if (config == null) {
            return;
        }

        for (String key : config.getKeys(false)) {
            ConfigurationSection reason = config.getConfigurationSection(key);
            if (reason == null) {
                continue;
            }

            // Load progression if premium
            List progress = null;
            // Progression steps are read only when premium and the progression level is at least
            // 1; otherwise the reason is stored with a null progress list.
            if (isPremium() && SettingKeys.progressionLevel.get() > 0) {
                List<String> progressList = reason.getStringList(encodedStrings[33]);
                if (progressList != null && !progressList.isEmpty()) {
                    progress = new ArrayList();
                    int level = 1;

                    for (String entry : progressList) {
                        // The part before the separator names the type and the part after it, when
                        // present, is the step's duration; an entry without the separator gets a
                        // null duration.
                        String[] parts = entry.split(encodedStrings[32]);
                        String typeName = parts[0];
                        String duration = parts.length > 1 ? parts[1] : null;

                        PunishmentType type = getPunishmentType(typeName);
                        if (type != null) {
                            progress.add(new PunishmentProgressImpl(key, level, duration, type));
                            // level advances only for entries whose type resolves, so steps stay
                            // numbered 1, 2, 3 with no gaps; entries naming type A, an unknown
                            // type and type B become levels 1 and 2.
                            level++;
                        }
                    }

                    // An all-unknown list collapses to null, so callers only need the null or
                    // empty check in resolvePunishment.
                    if (progress.isEmpty()) {
                        progress = null;
                    }
                }
            }

            // The type is resolved by name through getPunishmentType, so an unknown type name
            // yields a reason with a null type, which getReasonsByType then excludes.
            ConfiguredReason configuredReason = new ConfiguredReason(
                key,
                reason.getString(encodedStrings[1]),
                reason.getStringList(encodedStrings[38]),
                reason.getString(encodedStrings[12]),
                reason.getBoolean(encodedStrings[40]),
                getPunishmentType(reason.getString(encodedStrings[31])),
                reason.getString(encodedStrings[27]),
                PluginPlatform.isBungee() ? null : reason.getString(encodedStrings[39]),
                reason.getInt(encodedStrings[22]),
                progress
            );

            // Stored under its raw id and separately indexed by normalized id, name and aliases.
            reasons.put(configuredReason.getId(), configuredReason);
            indexReason(configuredReason);
            loader.getLoggingProvider().debug(encodedStrings[16] + key + encodedStrings[2]);
        }
    }

    /**
     * Empty normalized keys are never indexed, so a blank name or alias cannot shadow lookups.
     */
    private void indexReason(ConfiguredReason reason) {
        if (reason == null) {
            return;
        }

        String id = normalize(reason.getId());
        if (!id.isEmpty()) {
            reasonLookup.put(id, reason);
        }

        if (reason.getName() != null) {
            String name = normalize(reason.getName());
            if (!name.isEmpty()) {
                reasonLookup.put(name, reason);
            }
        }

        if (reason.getAliases() != null) {
            for (String raw : reason.getAliases()) {
                String alias = normalize(raw);
                if (!alias.isEmpty()) {
                    reasonLookup.put(alias, reason);
                }
            }
        }
    }

    /**
     * Lowercases with Locale.ROOT and strips two table strings, giving the key form shared by
     * indexReason and getReason; null becomes the empty string.
     */
    private String normalize(String value) {
        if (value == null) {
            return "";
        }
        return value.toLowerCase(Locale.ROOT)
            .replace(encodedStrings[13], "")
            .replace(encodedStrings[8], "");
    }

    /**
     * On Spigot, kick message, broadcast and placeholder support come from config and a class
     * check; on other platforms kicks are off and broadcasts on.
     */
    public void loadSettings() {
        boolean spigot = PluginPlatform.isSpigot();
        PluginConfig c = loader.getDefaultConfig();
        SettingKeys.load();

        if (spigot) {
            SettingKeys.sendKickMessage.setValue(c.getBoolean(encodedStrings[24]));
            SettingKeys.broadcastEnabled.setValue(c.getBoolean(encodedStrings[11]));
            SettingKeys.placeholderApiPresent.setValue(PluginLoader.hasClass(encodedStrings[44]));
        } else {
            SettingKeys.sendKickMessage.setValue(false);
            SettingKeys.broadcastEnabled.setValue(true);
        }

        SettingKeys.consoleName.setValue(loader.getMessages().getString(encodedStrings[28]));
        SettingKeys.permanentText.setValue(loader.getMessages().getString(encodedStrings[36]));
        SettingKeys.proofBypassWord.setValue(loader.getMessages().getString(encodedStrings[21]));

        // An empty or unknown configured name leaves the default type null.
        PunishmentType type = getPunishmentType(c.getString(encodedStrings[9]));
        SettingKeys.defaultPunishmentType.setValue(type);

        // IP-related settings are read only when the key exists and the plugin is premium;
        // otherwise only the alts flag is forced off and the other IP settings keep whatever
        // SettingKeys.load() gave them.
        if (c.contains(encodedStrings[7]) && isPremium()) {
            SettingKeys.ipPunishAlts.setValue(c.getBoolean(encodedStrings[43]));
            SettingKeys.ipPunishPermission.setValue(c.getString(encodedStrings[6]));
            List items = c.getStringList(encodedStrings[0]);
            SettingKeys.ignoredAddresses.setValue(items);
        } else {
            SettingKeys.ipPunishAlts.setValue(false);
        }
    }

    /**
     * Group priority comes from list order: the first listed name gets the highest number.
     */
    private void loadGroups() {
        List<String> priority = loader.getDefaultConfig().getStringList(encodedStrings[3]);
        if (priority == null || priority.isEmpty()) {
            return;
        }

        // i starts at the list size and is decremented before each use, so for three names the
        // priorities are 2, 1 and 0; a name listed twice keeps the later, lower value.
        int i = priority.size();

        for (String name : priority) {
            --i;
            Groups group = new Groups(i, name);
            groups.put(name, group);
            loader.getLoggingProvider().debug(encodedStrings[41] + name + encodedStrings[26] + i + encodedStrings[23]);
        }
    }

    public abstract void disablePunishment(Punishment punishment, UUID uuid);

    public abstract CachePunish getCachePunish(UUID uuid);

    public abstract PunishResult resolvePunishmentFor(Punishment punishment, boolean applyProgression);

    public abstract boolean isPremium();

    public abstract void setup();

    /**
     * Returns the live synchronized list, so callers iterating it should synchronize on it.
     */
    public List getList() {
        return list;
    }

    /**
     * Copies the given list rather than wrapping it, so later changes to the argument do not show
     * here; null yields an empty list.
     */
    public void setList(List list) {
        this.list = Collections.synchronizedList(list == null
            ? new ArrayList<>()
            : new ArrayList<>(list));
    }

    public Cache<String, Reason> getReasons() {
        return reasons;
    }

    /**
     * A fast hit on the normalized index covers ids, names and aliases; the scan below only runs
     * on a miss and compares ids and names case-insensitively, including two altered forms of the
     * name.
     */
    public Reason getReason(String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            return null;
        }
        Reason reason = reasonLookup.get(normalize(identifier));
        if (reason != null) {
            return reason;
        }

        // findFirst over the cache's map gives no defined order, so when several reasons match,
        // which one is returned is unspecified.
        return reasons.asMap().values().stream()
            .filter(value -> value.getId().equalsIgnoreCase(identifier)
                || (value.getName() != null
                    && (value.getName().equalsIgnoreCase(identifier)
                    || value.getName().replace(encodedStrings[4], "").equalsIgnoreCase(identifier)
                    || value.getName().replace(encodedStrings[17], encodedStrings[10]).equalsIgnoreCase(identifier))))
            .findFirst()
            .orElse(null);
    }

    /**
     * Empty or null identifiers short-circuit to null; otherwise the ROOT-lowercased key is tried
     * before a case-insensitive scan of the cache.
     */
    public PunishmentType getPunishmentType(String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            return null;
        }
        PunishmentType type = typeLookup.get(identifier.toLowerCase(Locale.ROOT));
        if (type != null) {
            return type;
        }
        return typeCache.asMap().values().stream()
            .filter(value -> value.getId().equalsIgnoreCase(identifier) || (value.getName() != null && value.getName().equalsIgnoreCase(identifier)))
            .findFirst()
            .orElse(null);
    }

    /**
     * Goes through the config-built type for the enum's id, so it returns null if types have not
     * loaded.
     */
    public PunishmentType findPunishmentType(PunishmentTypes type) {
        if (type == null) {
            return null;
        }
        return getPunishmentType(type.getId());
    }

    /**
     * Types are compared through getOriginal on both sides, not by direct enum identity; reasons
     * whose type failed to resolve are skipped.
     */
    public List<Reason> getReasonsByType(PunishmentTypes type) {
        if (type == null) {
            return Collections.emptyList();
        }
        return reasons.asMap()
            .values()
            .stream()
            .filter(reason -> reason.getType() != null && reason.getType().getEnumType().getOriginal() == type.getOriginal())
            .collect(Collectors.toList());
    }

    public Cache getTypeCache() {
        return typeCache;
    }

    public Cache<String, Groups> getGroups() {
        return groups;
    }

    public PunishmentRepository getPunishmentQuery() {
        return punishmentQuery;
    }

    public PunishWebhookNotifier getWebhookNotifier() {
        return webhookNotifier;
    }

    /**
     * Called from reload, so every reload re-runs the notifier's setup.
     */
    private void setupWebhookNotifier() {
        if (webhookNotifier != null) {
            webhookNotifier.setup();
        }
    }

    public PluginLoader getPluginLoader() {
        return loader;
    }

    public static PunishmentManager getInstance() {
        return instance;
    }

    /**
     * Records are first resolved for progression, which may change their type and end date, before
     * the subclass resolves the final result; other Punishment implementations go straight to the
     * subclass.
     */
    public PunishResult resolveAny(Punishment punishment, boolean applyProgression) {
        if (punishment instanceof PunishmentRecord) {
            return resolvePunishmentFor(resolvePunishment((PunishmentRecord) punishment, applyProgression), applyProgression);
        }
        return resolvePunishmentFor(punishment, applyProgression);
    }

    /**
     * Uses the record's own applyProgression flag; a null record gives false and resolvePunishment
     * then returns null.
     */
    public PunishmentRecord resolve(PunishmentRecord punishment) {
        return resolvePunishment(punishment, punishment != null && punishment.applyProgression);
    }

    /**
     * Creates a new punishment record.
     */
    public PunishmentRecord createPunishment(PunishmentTypes type, UUID target, UUID author,
                                             String targetName, String authorName, String reason,
                                             String additionalInfo, String ipAddress) {
        // Delegates to the PunishmentRecord constructor; the positions passed as null and the
        // trailing true are interpreted there.
        return new PunishmentRecord(
            target, null, author, null, type, null,
            targetName, authorName, reason, additionalInfo, ipAddress, true
        );
    }

    /**
     * Resolves a punishment using progression if premium.
     * Checks punishment history to determine the current step.
     * @param record The punishment record to resolve
     * @return The resolved punishment record
     */
    public PunishmentRecord resolvePunishment(PunishmentRecord record, boolean applyProgression) {
        // Check if already resolved
        if (record == null) return null;
        // The resolved flag makes this idempotent: a second call returns the record untouched,
        // even if settings changed in between.
        if (record.resolved) return record;

        // Progression disabled
        if (!isPremium() || SettingKeys.progressionLevel.get() < 1) {
            // Without progression the end date is kept as given and only refreshed.
            record.refresh();
            record.resolved = true;
            return record;
        }

        // Check if progression should be applied
        boolean shouldResolve = false;

        // Level 1: only when the flag is set
        if (SettingKeys.progressionLevel.get() == 1 && applyProgression) {
            shouldResolve = true;
        }
        // Level 2+: only non-temporary punishments
        else if (SettingKeys.progressionLevel.get() >= 2 && !record.getType().isTemporary()) {
            // At level 2 or above applyProgression is ignored and only the type's isTemporary
            // decides; at level 1 the flag alone decides.
            shouldResolve = true;
        }

        // No progression needed
        if (!shouldResolve) {
            record.refresh();
            record.resolved = true;
            return record;
        }

        // Looked up by the record's reason text, so ids, names and aliases all match through
        // getReason.
        Reason reasonObj = getReason(record.getReason());

        // No reason or no progression defined
        if (reasonObj == null || reasonObj.getProgress() == null || reasonObj.getProgress().isEmpty()) {
            record.endDate = "";
            record.refresh();
            record.resolved = true;
            return record;
        }

        // No player to count history for
        if (record.getPlayer() == null) {
            // Every path that reaches a progression check but cannot use it clears the end date,
            // unlike the early exits above.
            record.endDate = "";
            record.refresh();
            record.resolved = true;
            return record;
        }

        // Get progression steps
        List progressList = reasonObj.getProgress();

        // Count existing punishments with this reason
        int existing = (int) punishmentQuery.findByPlayer(record.getPlayer()).stream()
            .filter(p -> p.getReason().equalsIgnoreCase(reasonObj.getId()) ||
                        p.getReason().equalsIgnoreCase(reasonObj.getName()))
            .count();

        // Determine current progression step
        boolean stepFound = false;
        PunishmentType type = null;
        String duration = null;

        // The count of earlier punishments is used directly as a zero-based step index: with three
        // steps and one earlier punishment, step index 1 (level 2) applies; with three or more
        // earlier ones no step exists and the end date is cleared.
        if (existing >= 0 && existing < progressList.size()) {
            Object progressObj = progressList.get(existing);
            if (progressObj != null) {
                // The cast holds for lists built by loadReasons, which adds only
                // PunishmentProgressImpl entries.
                PunishmentProgressImpl progress = (PunishmentProgressImpl) progressObj;
                stepFound = true;
                type = progress.getPunishmentType();
                duration = progress.getDuration();
            }
        }

        // Apply resolved values
        if (stepFound) {
            record.type = type;

            // Calculate end date from duration
            if (duration != null && !duration.isEmpty()) {
                // A step with a duration gets its end date formatted from that duration string; a
                // step without one gets an empty end date.
                record.endDate = DateAPI.fromFormat(duration).getFormatted();
            } else {
                record.endDate = "";
            }
        } else {
            // No step for this count
            record.endDate = "";
        }

        // refresh always runs before the record is marked resolved, on every path.
        record.refresh();
        record.resolved = true;
        return record;
    }
}
