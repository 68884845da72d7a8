/*
 * Implements a punish sub command that takes a player name and a configured reason, checks the
 * sender's rights and any active punishment, then creates the punishment and reports it. Message
 * keys and fixed texts come from a string table that the static initializer builds once: it
 * transforms a char literal, passes it through decrypt, and splits the result into length-prefixed
 * entries. onExecute stores the plugin and messages config in fields that notifyPunishment then
 * reads, so notifyPunishment depends on onExecute having run first. tabComplete offers the ids of
 * reasons the sender may use.
 */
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

    /**
     * Both fields are assigned on each onExecute call and read by notifyPunishment, so
     * notifyPunishment must not run before onExecute has run at least once.
     */
    private PunishmentManager plugin;
    private PluginConfig messages;
    /**
     * Filled once by the static initializer in table order; callers index it directly, so each
     * index must stay in step with the order of the decrypted table.
     */
    private static String[] strings;
    /**
     * Key bytes passed to decrypt; initSecretBytes must assign this before the static block
     * decrypts the table.
     */
    public static byte[] secretBytes;

    // Decrypts the string table and splits it into length-prefixed entries
    static {
        // Runs first because decrypt reads secretBytes, and a null array would fail at
        // bytes.length.
        initSecretBytes();
        strings = new String[25];
        int count = 0;
        char[] encoded = "\udf4e\udf42\udc94\udcb6\udcb7\udcaa\udf58\udcb3\udc97\udf3f\udc9e\udf54\udf42\udf55\udf3b\udc7f\udcb4\udf3d\udca8\udf58\udf39\udc9b\udf4c\udf4d\udcb1\udc82\udf54\udcb3\udcb3\udf58\udf3e\udc9d\udf52\udf39\udc9f\udca9\udf4f\udf54\udc9e\udcb1\udf3b\udf52\udc9b\udf57\udc9d\udc98\udf3f\udc7e\udf55\udf4f\udcab\udca2\udf3c\udc79\udf4e\udf3c\udf53\udf3f\udf4a\udcae\udf53\udc95\udf3a\udc7f\udf4a\udcb5\udcaf\udc7b\udc98\udc98\udc90\udcb7\udf3a\udf42\udc9d\udcb3\udc99\udf4d\udc9e\udcb8\udcb6\udcad\udf42\udf3e\udf49\udf53\udf55\udc7c\udf4c\udf54\udc9e\udf4b\udf39\udca5\udc98\udc82\udf3f\udcaf\udca9\udcb4\udca8\udf3d\udcad\udf4d\udf3b\udcab\udcad\udc97\udf3a\udc9b\udc7e\udc7c\udc99\udf50\udf3c\udcb7\udf4d\udcac\udf4b\udcb5\udf4d\udc94\udca9\udf55\udc88\udcaa\udf3a\udcb8\udcb6\udf52\udf3a\udf57\udf4f\udc94\udf54\udcb2\udf3d\udcb1\udc94\udc7f\udcb4\udf58\udcb1\udcb4\udcaf\udca2\udcab\udcb5\udcad\udf52\udf57\udf4b\udf49\udf4c\udca5\udcb8\udf3c\udf4a\udc7f\udcb1\udf58\udca8\udc98\udc90\udf3c\udc9b\udc9f\udcb0\udf4f\udf51\udc88\udf3c\udca8\udc99\udcac\udf4d\udc85\udc9f\udf50\udcb5\udcb4\udcb8\udcb3\udf54\udcac\udc7c\udc97\udc9c\udf54\udf4a\udf51\udc7b\udf3c\udcb7\udc9a\udf51\udc7c\udc9a\udc7c\udf50\udcb6\udc9d\udca2\udf3e\udf55\udc85\udc85\udc7e\udc9f\udf4c\udc99\udc7f\udf4c\udcae\udf56\udf3b\udcad\udc97\udcb4\udf3f\udf3b\udc9e\udf3f\udcaa\udc9a\udc97\udf52\udcb3\udf53\udc90\udf3c\udf4e\udcb6\udf4f\udc98\udf39\udc88\udc7e\udcae\udc88\udc90\udc7f\udf4c\udf4c\udf56\udf3c\udf3d\udc7a\udcb0\udcae\udc94\udcb1\udf50\udf54\udf56\udf4a\udcae\udc7e\udc79\udc9f\udf57\udcb3\udf52\udca5\udc9c\udf56\udc7a\udcab\udf57\udf4e\udc88\udcaf\udc7a\udf3f\udc9a\udcb1\udc99\udc95\udcb2\udf4c\udc9a\udf58\udcaa\udc88\udc9f\udf53\udf42\udcb0\udc9d\udf50\udc98\udc85\udcaa\udf4d\udf4a\udf58\udf3d\udcad\udcb1\udcb0\udf3a\udf4a\udc95\udf54\udc98\udc7a\udf3b\udf52\udf3d\udf57\udf55\udcb0\udca2\udc9c\udf4a\udcaa\udca5\udcb5\udf52\udc9d\udc88\udf4a\udf3c\udc9e\udc9d\udc88\udf50\udcb1\udf3e\udf56\udc88\udf55\udc85\udc98\udcb6\udcaf\udcae\udc7b\udcae\udcaf\udcb7\udf4c\udf49\udc94\udc94\udf56\udcb3\udc7c\udf50\udf39\udcb6\udcab\udf3c\udca8\udc98\udc99\udc97\udcb5\udcb0\udf3a\udc9f\udc95\udcb3\udc9d\udcaa\udf49\udf4a\udf3e\udc7e\udcb8\udc7f\udcb7\udf4f\udc7b\udf3e\udf3e\udf3e\udc7c\udf3d\udf55\udc79\udf4a\udca9\udf4c\udcb5\udc97\udf3f\udf4e\udcb5\udcb7\udca5\udf56\udcac\udc94\udf52\udcad\udc82\udc85\udf55\udcb2\udcb1\udc9b\udf4f\udc7c\udcb6\udf54\udcaa\udcae\udf54\udc98\udcab\udcaf\udf3e\udf4a\udf3b\udf55\udf55\udf49\udcb7\udcac\udcb5\udcae\udf58\udf4e\udf4d\udc7c\udcb4\udcb4\udca8\udc90\udcac\udf3a\udc97\udf4e\udc7f\udc9e\udc90\udcb1\udcb8\udca5\udc7f\udcaf\udcb6\udf55\udc82\udc9e\udc88\udf4f\udf3a\udcb2\udc7c\udf53\udf4e\udcab\udc85\udc9d\udf3e\udf4e\udc97\udf56\udca2\udca2\udf4a\udcb0\udc9a\udca2\udf3a\udf4a\udf3a\udf3b\udf55\udf55\udcb2\udcb3\udcb7\udc9c\udf50\udcb2\udc98\udc7b\udc7f\udcb7\udf56\udf49\udc94\udcaf\udc98\udf4e\udcac\udcb4\udcab\udf49\udcaa\udc94\udf50\udf50\udc9d\udcaa\udf58\udc90\udc88\udcb3\udcaf\udf3d\udf3a\udc7b\udf4a\udcb2\udf3d\udcac\udf4f\udcad\udc94\udf56\udca2\udf4a\udc7f\udc90\udcb6\udcae\udcaa\udc9c\udcac\udc9a\udf50\udcad\udc90\udf42\udf3a\udf56\udcae\udf4e\udcb2\udf3a\udca9\udcae\udf57\udcb7\udf50\udc79\udcb3\udf57\udf57\udc88\udf42\udc7c\udc9e\udcad\udf53\udc97\udf3e\udf49\udf55\udf4a\udc9b\udf4c\udf55\udcaf\udf3f\udcb4\udc9b\udcb6\udcb4\udc99\udf42\udcb4\udc98\udcb4\udf4a\udf3a\udc98\udf3d\udf4c\udf3f\udc79\udcab\udf3e\udc9e\udcaf\udc7b\udcb1\udca5\udc7b\udc9a\udca2\udc7f\udf4c\udcb2\udf58\udcb6\udf3e\udc7c\udf4a\udc82\udf4b\udf3f\udf4a\udf55\udf39\udc98\udf53\udf52\udcb0\udc99\udc95\udcac\udc9c\udf4e\udc9e\udf4f\udcab\udcb7\udcad\udf3d\udc7e\udf3d\udf3a\udf4c\udc79\udc82\udca5\udf4e\udf3e\udcb4\udc9d\udc85\udf39\udcaf\udf51\udf53\udca8\udf39\udc7f\udf3d\udcad\udca8\udf4e\udf53\udcaf\udcb1"
                .toCharArray();
        // Applies the same fixed arithmetic and XOR mix in place to each of the first 640 chars;
        // the resulting text must be valid Base64 input for decrypt.
        for (int i = 0; i < 640; i++) {
            encoded[i] = (char) ((encoded[i] - 31107 - 13381 - 17606 + 25766 + 11850 - 10732 + 31407 + 38673 + 6097 ^ 0xdcf3
                    ^ 0x91b6 ^ 0x76f6 ^ 0xc51d) + 53533 ^ 0x537d);
        }
        char[] chars = decrypt(new String(encoded), secretBytes).toCharArray();
        // Only the first 421 chars of the decrypted text are parsed into entries.
        int tableLength = 421;
        int length;
        // pos - ~length - 1 equals pos + length, so each step moves past the entry body after the
        // two header chars already consumed by pos++.
        for (int pos = 0; pos < tableLength; pos = pos - ~length - 1) {
            char high = chars[pos++];
            char low = chars[pos++];
            // The two header chars form a 32-bit length: low fits in 16 bits, so high << 16 & ~low
            // equals high << 16, and high 0 with low 5 gives length 5.
            length = (high << 16 & ~low) + low;
            char[] strCharArray = new char[length];
            for (int j = 0; j < length; j++) {
                int index = j;
                int start = pos;
                // 2 * (a | b) - (a ^ b) equals a + b, so this reads chars[pos + j]; with pos 7 and
                // j 2 it computes 14 - 5 and reads chars[9].
                strCharArray[j] = chars[2 * (start | index) - (start ^ index)];
            }
            // count grows by one per entry with no bound check, so the parsed table must hold at
            // most 25 entries or this throws ArrayIndexOutOfBoundsException.
            strings[count++] = new String(strCharArray);
        }
    }

    public PunishCommand() {
        super(strings[21], strings[1], null);
        setUsage(strings[9]);
        setIgnoreLabel(true);
        console = true;
    }

    /**
     * Expects Base64 of a 16-byte salt, a 16-byte IV and the ciphertext, derives a 256-bit key
     * from bytes plus a 32-byte suffix over 24 iterations, then decrypts and returns the result as
     * UTF-8 text.
     */
    public static String decrypt(String string, byte[] bytes) {
        try {
            // Placeholder key material
            byte[] suffixBytes = new byte[32];

            // The password is bytes followed by the suffix, read as UTF-8 chars; byte sequences
            // that are not valid UTF-8 turn into replacement characters, so the key depends on
            // that decoding step.
            byte[] extendedKeyMaterial = new byte[bytes.length + suffixBytes.length];
            System.arraycopy(bytes, 0, extendedKeyMaterial, 0, bytes.length);
            System.arraycopy(suffixBytes, 0, extendedKeyMaterial, bytes.length, suffixBytes.length);

            // Layout after decoding: bytes 0 to 15 are the salt, 16 to 31 the IV, the rest the
            // ciphertext; a 48-byte input leaves bytes 32 to 47 as ciphertext.
            byte[] decode = Base64.getDecoder().decode(string);
            byte[] salt = Arrays.copyOfRange(decode, 0, 16);
            byte[] iv = Arrays.copyOfRange(decode, 16, 32);
            byte[] encryptedBytes = Arrays.copyOfRange(decode, 32, decode.length);

            char[] factoryName = "\u9d0a\u9d04\u9d0b\u9d06\u9d00\u9cf4\u9d0f\u9d21\u9cb6\u9d22\u9d02\u9d2d\u9d19\u9d23\u9d13\u9d02\u9cf9\u9d69"
                    .toCharArray();
            // Rebuilds the key factory name char by char with fixed arithmetic before the lookup.
            for (int i = 0; i < 18; i++) {
                factoryName[i] = (char) ((factoryName[i] + 25425 ^ 0xb9e2 ^ 0x2dd3 ^ 0xf484 ^ 0x5dd5 ^ 0x4fda ^ 0x77ec ^ 0xe36c) + 47454
                        + 39871 - 11855 ^ 0xd7f);
            }
            // PBEKeySpec takes the salt, 24 iterations and a 256-bit key length; getEncoded yields
            // the raw key bytes used below.
            byte[] keyArray = SecretKeyFactory.getInstance(new String(factoryName))
                    .generateSecret(new PBEKeySpec(new String(extendedKeyMaterial, StandardCharsets.UTF_8).toCharArray(), salt, 24, 256))
                    .getEncoded();
            char[] keyAlgorithm = "\u8264\u8518\u8532".toCharArray();
            for (int i = 0; i < 3; i++) {
                keyAlgorithm[i] = (char) ((((keyAlgorithm[i] + 8834 ^ 0x5d4) + 48836 - 20117 - 15130 ^ 0x8fb ^ 0x2a8c) + 53340 - 13693
                        ^ 0xbe6d ^ 0x321d) - 830);
            }
            SecretKeySpec storeSecretKeySpec = new SecretKeySpec(keyArray, new String(keyAlgorithm));
            char[] transformation = "\ue080\ue074\ue012\ue02e\ue082\ue083\ue082\ue02e\ue011\ue07a\ue082\ue012\ue024\ue011\ue020\ue025\ue025\ue018\ufeef\ue016"
                    .toCharArray();
            for (int i = 0; i < 20; i++) {
                transformation[i] = (char) (((transformation[i] + 240 ^ 0x4ae2 ^ 0xe443) - 56003 + 14052 - 48566 ^ 0x32e8) - 58728 + 21850
                        + 15867 ^ 0xa00e ^ 0x2a8e);
            }
            Cipher cipher = Cipher.getInstance(new String(transformation));
            cipher.init(Cipher.DECRYPT_MODE, storeSecretKeySpec, new IvParameterSpec(iv));

            // doFinal throws if the data cannot be decrypted with this key, IV and transformation;
            // that failure reaches the catch below.
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow, so a table
            // that cannot be decrypted makes class initialization fail.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Picks the message key by the punishment's original type (ban, mute or kick), may send an
     * extra line first, resolves the punishment through the manager and sends the formatted
     * notice; if that send throws, a fallback message goes out and the trace is printed.
     */
    public void notifyPunishment(Punishment punishment) {
        String msg = null;
        if (punishment.getType().getEnumType().getOriginal() == PunishmentTypes.BAN) {
            msg = messages.getString(strings[17]);
        } else if (punishment.getType().getEnumType().getOriginal() == PunishmentTypes.MUTE) {
            msg = messages.getString(strings[11]);
        } else if (punishment.getType().getEnumType().getOriginal() == PunishmentTypes.KICK) {
            msg = messages.getString(strings[3]);
        }

        // The message at entry 22 is sent only when the config value at entry 4 is non-empty.
        if (!messages.getString(strings[4]).isEmpty()) {
            sender.sendMessage(messages.getString(strings[22]));
        }

        String formatted = punishment.applyPlaceholders(msg);
        plugin.resolveAny(punishment, false);
        try {
            sender.sendMessage(formatted.replace(strings[2], strings[15]));
        } catch (Exception e) {
            // Fallback path, reached when the replace or send above throws.
            sender.sendMessage(messages.getString(strings[20]).replace(strings[18], strings[12]));
            e.printStackTrace();
        }
    }

    /**
     * With at least two args it punishes when the reason exists and the sender may use it; every
     * other case falls through to the reason list and usage text.
     */
    @Override
    public boolean onExecute(UniversalSender sender, String label, String[] args) {
        // Get plugin and its configurations for messages.
        plugin = PunishmentManager.getInstance();
        messages = plugin.getPluginLoader().getMessages();
        // The player-not-found text comes from the messages of another registered plugin, looked
        // up by entry 13.
        PluginConfig coreMessages = PluginLoader.getPlugins().get(strings[13]).getMessages();

        // Fewer than two args skips straight to the reason list.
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
            // The reason name is built from the args starting at index 1; a null result means no
            // match and leads to the listing below.
            ConfiguredReason reason = (ConfiguredReason) plugin.getReason(reasonName);
            // An empty permission string means any sender may use the reason; a reason the sender
            // lacks permission for falls through to the listing, the same as no match.
            if (reason != null && (reason.getPermission().isEmpty() || sender.hasPermission(reason.getPermission()))) {
                // Check if it is a temporary punishment.
                PunishmentType type = !reason.getDuration().isEmpty() ? reason.getType().getTemporary()
                        : reason.getType();
                // If it is any other punishment type than warn we make sure the player is not already actively punished. We don't need to bother about warnings.
                if (type.getEnumType() != PunishmentTypes.WARN) {
                    // Check if player is already punished.
                    Punishment activePunishment = plugin.getPunishmentQuery().getActivePunishment(user.getUniqueId(),
                            type.getOriginal().getEnumType(), SettingKeys.currentServer.get());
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
                // Returns false even after a punishment is created, like every other path in this
                // method.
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

    /**
     * Must run before the static block calls decrypt; the 16 bytes set here are extended by
     * decrypt with a 32-byte suffix.
     */
    private static void initSecretBytes() {
        // Placeholder key material
        secretBytes = new byte[16];
    }

    /**
     * Reads the inherited args and sender; it returns null for fewer than two args, otherwise the
     * ids of reasons whose permission is empty or held by the sender. The listing in onExecute
     * shows all reasons, so it can show more than this offers.
     */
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

    /**
     * The cast to the inferred type T is unchecked, so checked exceptions pass through without a
     * throws clause; the RuntimeException return type lets callers write throw sneakyThrow(...),
     * though the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
