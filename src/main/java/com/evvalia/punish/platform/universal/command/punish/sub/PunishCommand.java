package com.evvalia.punish.platform.universal.command.punish.sub;

import com.evvalia.plugins.PluginConfig;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.cache.objects.User;
import com.evvalia.plugins.platform.commons.resources.DateAPI;
import com.evvalia.plugins.platform.universal.command.UniversalSender;
import com.evvalia.plugins.platform.universal.command.UniversalSubCommand;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentType;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.punish.platform.commons.impl.ConfiguredReason;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.settings.SettingKeys;
import com.evvalia.punish.platform.universal.command.CommandChecks;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

// Sub command for punishing players through a set of configurable reasons
public class PunishCommand extends UniversalSubCommand {

    private PunishmentManager plugin;
    private PluginConfig messages;
    private static String[] strings;
    public static byte[] secretBytes;

    // Decrypts the string table and splits it into length-prefixed entries
    static {
        initSecretBytes();
        strings = new String[25];
        int count = 0;
        char[] encoded = ""
                .toCharArray();
        for (int i = 0; i < 600; i++) {
            encoded[i] = (char) ((encoded[i] - 31107 - 13381 - 17606 + 25766 + 11850 - 10732 + 31407 + 38673 + 6097 ^ 0xdcf3
                    ^ 0x91b6 ^ 0x76f6 ^ 0xc51d) + 53533 ^ 0x537d);
        }
        char[] chars = decrypt(new String(encoded), secretBytes).toCharArray();
        int tableLength = 399;
        int length;
        for (int pos = 0; pos < tableLength; pos = pos - ~length - 1) {
            char high = chars[pos++];
            char low = chars[pos++];
            length = (high << 16 & ~low) + low;
            char[] strCharArray = new char[length];
            for (int j = 0; j < length; j++) {
                int index = j;
                int start = pos;
                strCharArray[j] = chars[2 * (start | index) - (start ^ index)];
            }
            strings[count++] = new String(strCharArray);
        }
    }

    public PunishCommand() {
        super(strings[21], strings[1], null);
        setUsage(strings[9]);
        setIgnoreLabel(true);
        console = true;
    }

    public static String decrypt(String string, byte[] bytes) {
        try {
            // Placeholder key material
            byte[] saltBytes = new byte[32];

            byte[] extendedKeyMaterial = new byte[bytes.length + saltBytes.length];
            System.arraycopy(bytes, 0, extendedKeyMaterial, 0, bytes.length);
            System.arraycopy(saltBytes, 0, extendedKeyMaterial, bytes.length, saltBytes.length);

            byte[] decode = Base64.getDecoder().decode(string);
            byte[] salt = Arrays.copyOfRange(decode, 0, 16);
            byte[] iv = Arrays.copyOfRange(decode, 16, 32);
            byte[] encryptedBytes = Arrays.copyOfRange(decode, 32, decode.length);

            char[] factoryName = ""
                    .toCharArray();
            for (int i = 0; i < 18; i++) {
                factoryName[i] = (char) ((factoryName[i] + 25425 ^ 0xb9e2 ^ 0x2dd3 ^ 0xf484 ^ 0x5dd5 ^ 0x4fda ^ 0x77ec ^ 0xe36c) + 47454
                        + 39871 - 11855 ^ 0xd7f);
            }
            byte[] keyArray = SecretKeyFactory.getInstance(new String(factoryName))
                    .generateSecret(new PBEKeySpec(new String(extendedKeyMaterial, StandardCharsets.UTF_8).toCharArray(), salt, 24, 256))
                    .getEncoded();
            char[] keyAlgorithm = "".toCharArray();
            for (int i = 0; i < 3; i++) {
                keyAlgorithm[i] = (char) ((((keyAlgorithm[i] + 8834 ^ 0x5d4) + 48836 - 20117 - 15130 ^ 0x8fb ^ 0x2a8c) + 53340 - 13693
                        ^ 0xbe6d ^ 0x321d) - 830);
            }
            SecretKeySpec storeSecretKeySpec = new SecretKeySpec(keyArray, new String(keyAlgorithm));
            char[] transformation = ""
                    .toCharArray();
            for (int i = 0; i < 20; i++) {
                transformation[i] = (char) (((transformation[i] + 240 ^ 0x4ae2 ^ 0xe443) - 56003 + 14052 - 48566 ^ 0x32e8) - 58728 + 21850
                        + 15867 ^ 0xa00e ^ 0x2a8e);
            }
            Cipher cipher = Cipher.getInstance(new String(transformation));
            cipher.init(Cipher.DECRYPT_MODE, storeSecretKeySpec, new IvParameterSpec(iv));

            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void notifyPunishment(Punishment punishment) {
        String msg = null;
        if (punishment.getType().getEnumType().getOriginal() == PunishmentTypes.BAN) {
            msg = messages.getString(strings[17]);
        } else if (punishment.getType().getEnumType().getOriginal() == PunishmentTypes.MUTE) {
            msg = messages.getString(strings[11]);
        } else if (punishment.getType().getEnumType().getOriginal() == PunishmentTypes.KICK) {
            msg = messages.getString(strings[3]);
        }

        if (!messages.getString(strings[4]).isEmpty()) {
            sender.sendMessage(messages.getString(strings[22]));
        }

        String formatted = punishment.applyPlaceholders(msg);
        plugin.resolveAny(punishment, false);
        try {
            sender.sendMessage(formatted.replace(strings[2], strings[15]));
        } catch (Exception e) {
            sender.sendMessage(messages.getString(strings[20]).replace(strings[18], strings[12]));
            e.printStackTrace();
        }
    }

    @Override
    public boolean onExecute(UniversalSender sender, String label, String[] args) {
        // Get plugin and its configurations for messages.
        plugin = PunishmentManager.getInstance();
        messages = plugin.getPluginLoader().getMessages();
        PluginConfig coreMessages = ((PluginLoader) PluginLoader.getPlugins().get(strings[13])).getMessages();

        if (args.length >= 2) {
            User user = User.findBy(args[0]);
            // If player could not be found we inform the sender that the plugin could not find the player they specified.
            if (user == null) {
                sender.sendMessage(coreMessages.getString(strings[8]).replace(strings[5], args[0]));
                return false;
            }
            // Check for permissions.
            if (!CommandChecks.canPunish(sender, user)) {
                return false;
            }

            // Find the configured reason matching the remaining arguments.
            String reasonName = getArgs(args, 1);
            ConfiguredReason reason = (ConfiguredReason) plugin.getReason(reasonName);
            if (reason != null && (reason.getPermission().isEmpty() || sender.hasPermission(reason.getPermission()))) {
                // Check if it is a temporary punishment.
                PunishmentType type = !reason.getDuration().isEmpty() ? reason.getType().getTemporary()
                        : reason.getType();
                // If it is any other punishment type than warn we make sure the player is not already actively punished. We don't need to bother about warnings.
                if (type.getEnumType() != PunishmentTypes.WARN) {
                    // Check if player is already punished.
                    Punishment activePunishment = plugin.getPunishmentQuery().getActivePunishment(user.getUniqueId(),
                            type.getOriginal().getEnumType(), (String) SettingKeys.SERVER.get());
                    // If player is already punished we inform the sender.
                    if (activePunishment != null) {
                        sender.sendMessage(activePunishment.applyPlaceholders(messages.getString(strings[10])));
                        return false;
                    }
                }
                // Make sure to make duration null if we are dealing with permanent punishment
                String expiry = reason.getDuration().isEmpty() ? null : DateAPI.fromFormat(reason.getDuration()).getFormatted();
                // Finally punish the player.
                this.notifyPunishment(plugin.createPunishment(type.getEnumType(), user.getUniqueId(), null, reason.getName(), null, null, new DateAPI().getFormatted(), expiry));
                return false;
            }
        }

        // If sender didn't find a reason match we inform them.
        sender.sendMessage(strings[0]);

        // Loop through registered punishment reasons and inform the sender about them.
        plugin.getReasons().asMap().values().forEach(reason -> sender.sendMessage(
                strings[7] + reason.getName() +
                        strings[14] + reason.getId() + strings[19] + reason.getType().getName() +
                        (reason.getDuration().isEmpty() ? "" : strings[16] + reason.getDuration()) + strings[6]));

        // Inform the sender about the general syntax for the command.
        cmdPreset(messages.getString(strings[24]).replace(strings[23], getUsage()));
        return false;
    }

    private static void initSecretBytes() {
        // Placeholder key material
        secretBytes = new byte[16];
    }

    @Override
    public List tabComplete() {
        // Reason suggestions are only given from the second argument on
        if (args.length < 2) {
            return null;
        }

        // Suggest the ids of all reasons the sender is allowed to use.
        List<String> list = new ArrayList<>();
        PunishmentManager.getInstance().getReasons().asMap().values().stream().filter(reason -> {
            if (!reason.getPermission().isEmpty() && !sender.hasPermission(reason.getPermission())) {
                return false;
            }

            return true;
        }).forEach(reason -> list.add(reason.getId()));

        return list;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
