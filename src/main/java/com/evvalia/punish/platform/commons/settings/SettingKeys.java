package com.evvalia.punish.platform.commons.settings;

import com.evvalia.plugins.PluginConfig;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentType;
import com.evvalia.punish.platform.commons.core.PunishmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed settings read from config.yml (and a few texts from messages.yml).
 * Where two names stand for one setting, both point at the same object.
 */
public final class SettingKeys {

    public static final Setting<Boolean> banServerMode = new Setting<>(false);
    public static final Setting<Boolean> useBannedCache = new Setting<>(false);
    /** Progression level of the reasons (premium). */
    public static final Setting<Integer> intSettingN = new Setting<>(0);

    /** The server this plug-in runs on, also the server of a punishment given without one. */
    public static final Setting<String> SERVER = new Setting<>("global");
    public static final Setting<String> defaultScope = SERVER;
    /** The servers a punishment may be given for. */
    public static final Setting<List<String>> scopes = new Setting<>(new ArrayList<>());
    public static final Setting<List<String>> listSetting = scopes;
    public static final Setting<List<String>> listSettingK = scopes;
    /** Whether the commands take a server argument. */
    public static final Setting<Boolean> scopeEnabled = new Setting<>(false);
    /** Whether the confirmation dialogue asks for the server. */
    public static final Setting<Boolean> flagSettingB = new Setting<>(false);

    /** Whether a proof link is required. */
    public static final Setting<Boolean> flagSettingU = new Setting<>(false);
    /** The prefixes a proof link may start with. */
    public static final Setting<List<String>> extraValues = new Setting<>(new ArrayList<>());
    public static final Setting<List<String>> listSettingH = extraValues;
    /** Whether a player confirms his punishments in chat. */
    public static final Setting<Boolean> flagSettingX = new Setting<>(false);

    // Set by PunishmentManager.loadSettings()
    public static final Setting<Boolean> flagSettingD = new Setting<>(false);
    public static final Setting<Boolean> flagSettingR = new Setting<>(true);
    public static final Setting<Boolean> flagSettingF = new Setting<>(false);
    public static final Setting<Boolean> flagSettingA = new Setting<>(false);
    public static final Setting<String> textSettingI = new Setting<>("Console");
    /** The text shown for a permanent punishment. */
    public static final Setting<String> textSettingJ = new Setting<>("Permanente");
    public static final Setting<String> textSetting = textSettingJ;
    /** The word that replaces the proof for a holder of leafpunish.proofbypass. */
    public static final Setting<String> textSettingK = new Setting<>("sem-prova");
    public static final Setting<String> textSettingH = textSettingK;
    public static final Setting<String> textSettingP = new Setting<>("");
    public static final Setting<List> listSettingL = new Setting<>(new ArrayList<>());
    public static final Setting<PunishmentType> punishmentTypeSetting = new Setting<>(null);

    private SettingKeys() {
    }

    public static void load() {
        PluginConfig c = PunishmentManager.getInstance().getPluginLoader().getDefaultConfig();
        banServerMode.setValue(c.getBoolean("ban-server-mode"));
        useBannedCache.setValue(c.getBoolean("use-banned-cache"));
        intSettingN.setValue(c.getInt("progression-level"));
        SERVER.setValue(c.getString("servers.current", "global"));
        scopes.setValue(c.getStringList("servers.list"));
        scopeEnabled.setValue(c.getBoolean("servers.command-argument"));
        flagSettingB.setValue(c.getBoolean("servers.ask"));
        flagSettingU.setValue(c.getBoolean("proof.required"));
        extraValues.setValue(c.getStringList("proof.links"));
        flagSettingX.setValue(c.getBoolean("confirm-punishments"));
        PunishSettings.broadcastSync.setValue(c.getBoolean("broadcasts.punishments.sync"));
    }

    /** Whether the text starts with one of the allowed proof link prefixes. */
    public static boolean startsWithListed(String text) {
        return text != null && extraValues.get().stream().anyMatch(prefix -> text.toLowerCase().startsWith(prefix.toLowerCase()));
    }

    /**
     * One typed setting.
     */
    public static final class Setting<T> {

        private volatile T value;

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
