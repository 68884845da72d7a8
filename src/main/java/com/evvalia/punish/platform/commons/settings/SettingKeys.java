package com.evvalia.punish.platform.commons.settings;

import com.evvalia.plugins.PluginConfig;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentType;
import com.evvalia.punish.platform.commons.core.PunishmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed settings read from config.yml (and a few texts from messages.yml).
 */
public final class SettingKeys {

    public static final Setting<Boolean> banServerMode = new Setting<>(false);
    public static final Setting<Boolean> useBannedCache = new Setting<>(false);
    /** Progression level of the reasons (premium). */
    public static final Setting<Integer> progressionLevel = new Setting<>(0);

    /** The server this plug-in runs on, also the server of a punishment given without one. */
    public static final Setting<String> currentServer = new Setting<>("global");
    /** The servers a punishment may be given for. */
    public static final Setting<List<String>> servers = new Setting<>(new ArrayList<>());
    /** Whether the commands take a server argument. */
    public static final Setting<Boolean> serverArgument = new Setting<>(false);
    /** Whether the confirmation dialogue asks for the server. */
    public static final Setting<Boolean> askServer = new Setting<>(false);

    /** Whether a proof link is required. */
    public static final Setting<Boolean> proofRequired = new Setting<>(false);
    /** The prefixes a proof link may start with. */
    public static final Setting<List<String>> proofLinks = new Setting<>(new ArrayList<>());
    /** Whether a player confirms his punishments in chat. */
    public static final Setting<Boolean> confirmPunishments = new Setting<>(false);

    // Set by PunishmentManager.loadSettings()
    public static final Setting<Boolean> sendKickMessage = new Setting<>(false);
    public static final Setting<Boolean> broadcastEnabled = new Setting<>(true);
    public static final Setting<Boolean> placeholderApiPresent = new Setting<>(false);
    public static final Setting<Boolean> ipPunishAlts = new Setting<>(false);
    public static final Setting<String> consoleName = new Setting<>("Console");
    /** The text shown for a permanent punishment. */
    public static final Setting<String> permanentText = new Setting<>("Permanente");
    /** The word that replaces the proof for a holder of leafpunish.proofbypass. */
    public static final Setting<String> proofBypassWord = new Setting<>("sem-prova");
    public static final Setting<String> ipPunishPermission = new Setting<>("");
    public static final Setting<List<String>> ignoredAddresses = new Setting<>(new ArrayList<>());
    /**
     * Null until set; readers must allow for it.
     */
    public static final Setting<PunishmentType> defaultPunishmentType = new Setting<>(null);

    private SettingKeys() {
    }

    /**
     * Needs the manager singleton. It fills only the settings below. Values are replaced in place,
     * so code holding a Setting sees a reload.
     */
    public static void load() {
        PluginConfig c = PunishmentManager.getInstance().getPluginLoader().getDefaultConfig();
        banServerMode.setValue(c.getBoolean("ban-server-mode"));
        useBannedCache.setValue(c.getBoolean("use-banned-cache"));
        progressionLevel.setValue(c.getInt("progression-level"));
        // A missing current server becomes "global", which isGlobal treats as every server.
        currentServer.setValue(c.getString("servers.current", "global"));
        servers.setValue(c.getStringList("servers.list"));
        serverArgument.setValue(c.getBoolean("servers.command-argument"));
        askServer.setValue(c.getBoolean("servers.ask"));
        proofRequired.setValue(c.getBoolean("proof.required"));
        proofLinks.setValue(c.getStringList("proof.links"));
        confirmPunishments.setValue(c.getBoolean("confirm-punishments"));
        PunishSettings.broadcastSync.setValue(c.getBoolean("broadcasts.punishments.sync"));
    }

    /** Whether the text starts with one of the allowed proof link prefixes. */
    public static boolean isProofLink(String text) {
        // Case-insensitive prefix match, e.g. prefix "abc" accepts "ABCdef". An empty prefix list
        // accepts nothing.
        return text != null && proofLinks.get().stream().anyMatch(prefix -> text.toLowerCase().startsWith(prefix.toLowerCase()));
    }

    /**
     * One typed setting.
     */
    public static final class Setting<T> {

        /**
         * volatile so a reload on one thread is seen by readers on others, such as the async
         * pre-login listener.
         */
        private volatile T value;

        /**
         * Package-private: new settings are only made in this package.
         */
        Setting(T value) {
            this.value = value;
        }

        public T get() {
            return value;
        }

        public void setValue(T value) {
            this.value = value;
        }
    }
}
