/*
 * Edits one field of a stored punishment record from a command, and offers tab suggestions for it.
 * Every message key, field name, placeholder and suggestion comes from the static `strings` table,
 * which the class's static initializer fills once by transforming a character literal, passing the
 * result through `decrypt` and splitting it into length-prefixed entries. `onExecute` looks up the
 * punishment by the first argument and checks the field name against a whitelist. It then maps the
 * field to a column name, parses a date for one column, calls `updateField` and sends a
 * confirmation. The static initializer must complete before the constructor runs, because the
 * constructor reads the table.
 */
package com.evvalia.punish.platform.universal.commands;

import com.evvalia.plugins.Language;
import com.evvalia.plugins.PluginConfig;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.commons.resources.DateAPI;
import com.evvalia.plugins.platform.universal.command.UniversalCommand;
import com.evvalia.plugins.platform.universal.command.UniversalSender;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.settings.SettingKeys;
import com.evvalia.punish.platform.commons.storage.PunishmentRepository;

import java.nio.charset.StandardCharsets;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PunishCommand extends UniversalCommand {

    /**
     * Holds 67 slots and is filled once by the static initializer. Every lookup elsewhere in the
     * class is by fixed index into this table, so reordering entries changes every message and
     * name.
     */
    private static String[] strings;

    /**
     * Set by `initKey` and passed as the secret to `decrypt` during static initialization. It is
     * public, static and mutable, so reassigning it only matters before the class initializer
     * runs.
     */
    public static byte[] key;

    public static int counter = 0;
    public static boolean enabled;

    static {
        // Must run before the `decrypt` call below, which reads `key`. If `key` were still null
        // there, `secret.length` in `decrypt` would throw and class initialization would fail.
        initKey();
        strings = new String[67];
        int index1 = 0;
        // Each character of this literal is remapped by the fixed arithmetic in the loop below.
        // The result must be Base64 text, because `decrypt` Base64-decodes its input first.
        char[] CHARS = "\u276e\u2789\u276d\u2774\u2799\u27bf\u27a3\u2779\u27a5\u2797\u2786\u278d\u2795\u2768\u2765\u2784\u2763\u2780\u2778\u277a\u2794\u27a5\u2791\u2793\u2783\u2781\u278d\u2779\u2761\u2776\u279a\u2796\u2794\u27bf\u2783\u27bf\u2430\u27d2\u27a5\u2763\u2430\u2760\u278d\u277a\u278d\u278d\u27b7\u2763\u2789\u2430\u27a6\u27aa\u2779\u2786\u27b7\u2799\u27bf\u2766\u276d\u2775\u27a3\u27a5\u276d\u2785\u2797\u2761\u27a4\u278e\u27d0\u2781\u2781\u278c\u2797\u2431\u27bf\u2778\u27d2\u278b\u27aa\u2774\u2798\u2784\u2781\u2797\u2777\u27aa\u2781\u276a\u2793\u2784\u276e\u278f\u242f\u278a\u2775\u278a\u2780\u2799\u2763\u2791\u2784\u276b\u2773\u2788\u27ab\u279a\u27ab\u278d\u27a6\u2764\u278d\u2776\u2773\u27bf\u2766\u27d1\u2768\u2796\u278b\u2790\u2775\u2764\u2760\u2781\u2760\u2773\u2774\u2791\u2785\u2430\u2785\u2774\u2775\u278f\u2778\u2765\u27d2\u27a6\u2778\u278d\u242f\u278d\u2765\u27d2\u278c\u2766\u2785\u279f\u27a3\u27bf\u2796\u2775\u2792\u27d2\u2794\u2797\u27aa\u27a3\u2778\u2788\u2432\u2786\u27a6\u2791\u276d\u27b7\u2793\u242f\u278b\u2780\u278a\u278e\u27d0\u2791\u2798\u2796\u2784\u2794\u242f\u2790\u2430\u278a\u27d2\u279f\u27a5\u2798\u276b\u2766\u2799\u2776\u2764\u2768\u2798\u2432\u2432\u2778\u2790\u278f\u2773\u277a\u2768\u278c\u2798\u2769\u27d2\u27b7\u2798\u27cf\u2798\u2783\u278e\u27a5\u27d0\u2798\u27d1\u2788\u2796\u278a\u2777\u27aa\u2768\u2431\u2784\u2774\u276c\u2786\u27aa\u27d0\u277a\u2794\u2797\u2797\u276e\u2794\u27b7\u278a\u2432\u277a\u2788\u2432\u279f\u2793\u278d\u276c\u2769\u2776\u2780\u279f\u2774\u2783\u276e\u276c\u2779\u2790\u2785\u277a\u2768\u2760\u27a6\u279f\u27a9\u2765\u2786\u27ab\u2777\u2430\u2779\u2799\u2796\u2763\u2769\u242f\u2769\u278b\u2784\u2773\u27a9\u2777\u279a\u2794\u2774\u278a\u2786\u27cf\u2766\u27aa\u2778\u2765\u27ab\u276a\u279f\u2773\u27d1\u2798\u2797\u276c\u2796\u276a\u27a6\u2430\u2791\u27d1\u2765\u27b7\u276c\u2799\u2773\u2431\u2793\u276d\u276c\u27d1\u276b\u2783\u27a4\u2798\u27a3\u2780\u242f\u2769\u2795\u2761\u2785\u278a\u276e\u2796\u2776\u278e\u278e\u276a\u279a\u278e\u2432\u278a\u2763\u2780\u279f\u27cf\u278d\u2791\u2799\u2791\u27aa\u276b\u2796\u2796\u2798\u278a\u2761\u2789\u2780\u2774\u2781\u2432\u27d2\u2786\u27aa\u27d0\u2769\u27ab\u2432\u279f\u2430\u2766\u278c\u276a\u2794\u279f\u2764\u242f\u2780\u2775\u2777\u27ab\u242f\u2432\u27a4\u2777\u2791\u2774\u242f\u27a5\u2797\u2798\u2783\u278c\u2760\u2797\u2783\u2784\u2798\u2431\u276a\u2778\u2764\u27d1\u2789\u2779\u2797\u2797\u27a6\u242f\u2764\u27a6\u279f\u2773\u2777\u2789\u278a\u27cf\u278a\u2790\u27ab\u2773\u276a\u27d1\u27ab\u279a\u27d1\u2766\u27ab\u242f\u2768\u27d2\u276e\u27a9\u279a\u2785\u27aa\u2763\u2773\u2789\u27d0\u276e\u27ab\u27bf\u27cf\u2795\u2765\u278f\u2430\u27bf\u2789\u2764\u2766\u276e\u2781\u278e\u2763\u2778\u2790\u2761\u2794\u2799\u2780\u278d\u2432\u2768\u2790\u2792\u2788\u242f\u2761\u27aa\u2778\u2777\u279a\u2776\u279a\u2432\u2799\u2791\u279f\u276d\u2799\u2791\u2765\u27a3\u2798\u2796\u2768\u278d\u276c\u2790\u276e\u2777\u278f\u2794\u27cf\u278f\u27aa\u27b7\u2432\u2791\u2788\u2784\u2432\u2794\u2761\u27a4\u2431\u278c\u2780\u2786\u2786\u276d\u27b7\u2785\u276d\u2783\u2786\u2797\u27a5\u2761\u2430\u2778\u2766\u278e\u2765\u2780\u279f\u2786\u2790\u27a9\u2769\u2766\u2799\u2777\u27a4\u2766\u27a5\u2780\u27d1\u2773\u276c\u2785\u2773\u27a4\u2795\u2761\u2430\u278b\u2783\u2789\u2430\u2766\u278e\u2781\u276e\u2774\u2797\u276c\u2795\u2799\u2792\u278d\u2776\u2785\u2432\u27ab\u276a\u2763\u279a\u2792\u27a3\u2784\u278a\u279f\u2761\u27d2\u2775\u2765\u2783\u276e\u2776\u276d\u2768\u27d2\u279a\u27d0\u2432\u27bf\u2430\u2797\u242f\u2798\u2765\u27bf\u278d\u242f\u2788\u2784\u2775\u2792\u2777\u278c\u278b\u2797\u27aa\u2764\u2786\u2797\u2794\u27d1\u27d1\u278a\u242f\u2798\u2760\u27d2\u276b\u27a4\u2789\u2773\u2778\u276b\u27d0\u2793\u2783\u2763\u27a3\u2794\u278c\u27d0\u2765\u2775\u2780\u2430\u2794\u2763\u27a6\u2793\u27b7\u27a4\u2761\u2788\u27a4\u27d0\u27d0\u2763\u27bf\u2780\u2785\u279f\u27a9\u27a9\u2788\u276d\u27ab\u2777\u2766\u27b7\u2792\u27d0\u278a\u2799\u27d0\u2775\u2774\u2764\u278e\u2768\u2798\u2781\u2789\u2789\u2793\u27a4\u279f\u2780\u276c\u2760\u27ab\u2783\u27d1\u27b7\u2798\u276a\u277a\u2780\u277a\u276d\u278a\u27b7\u27a9\u278d\u2766\u2791\u27a5\u2798\u27d1\u2766\u2789\u27b7\u2795\u276e\u278c\u27aa\u2786\u278c\u276d\u2799\u278f\u27a9\u276b\u2790\u2773\u27d0\u276c\u2776\u278c\u2788\u2765\u2430\u278a\u2777\u2795\u2784\u2783\u2768\u2431\u2778\u2760\u276b\u279a\u2431\u279a\u2774\u2795\u27a4\u27d1\u27b7\u27b7\u2760\u242f\u2784\u277a\u2785\u279f\u2780\u2765\u276d\u2774\u2776\u2795\u278b\u2431\u2432\u278b\u278b\u278e\u2776\u2796\u277a\u278f\u2774\u2768\u2799\u278a\u2781\u2431\u2783\u2793\u2799\u2765\u2775\u27a9\u278d\u2773\u2794\u278c\u2788\u2786\u278a\u278d\u276d\u2775\u276c\u2766\u279f\u2431\u2798\u27a4\u278a\u27a9\u27b7\u2799\u2789\u27a4\u278a\u2791\u2430\u27a5\u279f\u278e\u2777\u2786\u2781\u2788\u27d1\u277a\u2769\u278e\u2785\u2776\u2786\u2769\u276b\u278a\u2766\u2773\u27a4\u276e\u2773\u27ab\u2764\u27d1\u2799\u2768\u276a\u2798\u2781\u27bf\u276b\u27cf\u242f\u2797\u278f\u27bf\u27cf\u2765\u278d\u27cf\u2793\u278f\u242f\u2432\u276d\u279f\u2764\u27aa\u2430\u242f\u2774\u2786\u276b\u2764\u2769\u27cf\u2769\u2783\u2764\u2788\u27a9\u278b\u276a\u2764\u2777\u276a\u2776\u2760\u2798\u2764\u278c\u27ab\u27d2\u276e\u276c\u2765\u2761\u2792\u2792\u2766\u2781\u2797\u279a\u27d2\u242f\u2763\u2773\u276a\u2786\u27a6\u278b\u27ab\u2793\u2779\u2777\u2779\u27a9\u2779\u2781\u2785\u278f\u2766\u2764\u2763\u276b\u2796\u276d\u2778\u2431\u27a4\u278c\u2790\u2763\u2785\u27d0\u2766\u2430\u278e\u2785\u2432\u2760\u2793\u2781\u278c\u2797\u27a6\u2766\u276c\u2769\u2790\u2769\u27d2\u2763\u278b\u276a\u2766\u2774\u277a\u2761\u2778\u27a3\u278e\u2777\u27bf\u27cf\u2789\u2764\u278a\u2432\u2781\u27b7\u27bf\u278b\u27a6\u2781\u2776\u2776\u2799\u2784\u2780\u2430\u27a6\u2775\u2789\u2431\u27bf\u2775\u2799\u2791\u2764\u27bf\u278a\u276a\u2768\u27b7\u279a\u2790\u27a3\u2779\u27a5\u2797\u27ab\u276b\u2431\u2763\u279f\u2769\u2791\u278a\u2795\u27d1\u2783\u276a\u278e\u2784\u2769\u2776\u276b\u27a3\u2793\u2791\u278a\u27ab\u2792\u2760\u278c\u2789\u27d2\u276e\u27aa\u27dd".toCharArray();
        // The bound 1004 is hard-coded and must match the literal's length. A shorter literal
        // would throw `ArrayIndexOutOfBoundsException` inside the static initializer.
        for (int i = 0; i < 1004; i++) {
            // The intermediate sums can go negative or above 16 bits. The `(char)` cast keeps only
            // the low 16 bits, so the arithmetic effectively wraps.
            CHARS[i] = (char) (((((CHARS[i] ^ 0x1e0) + 0x781 - 0xcfd1 - 0xf831 + 0xcc21 + 0x17f3 - 0x9706 - 0x2328)
                    ^ 0xef4a) - 0x787c) ^ 0xd37c ^ 0x3b2d);
        }
        // Any exception here is rethrown unchanged by `decrypt`. Inside a static initializer it
        // surfaces as `ExceptionInInitializerError`, and the class then cannot be used.
        String decrypt = decrypt(new String(CHARS), PunishCommand.key);
        char[] decryptC = decrypt.toCharArray();
        // each entry: two chars holding the length, followed by the characters
        for (int i = 0, j = 707; i < j; ) {
            int high = decryptC[i++];
            int low = decryptC[i++];
            // Joins two 16-bit halves into one int. For example, high 0 and low 5 give length 5,
            // while high 1 and low 2 give 65538.
            int length = high << 16 & 0xFFFF0000 | low & 0x0000FFFF;
            char[] chars = new char[length];
            for (int k = 0; k < length; ++k) {
                chars[k] = decryptC[i + k];
            }
            strings[index1++] = new String(chars);
            // Skips past the entry body so that `i` points at the next two-character length
            // header.
            i += length;
        }
    }

    /**
     * Produces a 16-byte array. `decrypt` appends its own 32-byte suffix to it, giving a 48-byte
     * password source.
     */
    private static void initKey() {
        // placeholder key bytes
        key = new byte[0x10];
    }

    @Override
    public List tabComplete() {
        // Reads the inherited `args` field rather than a parameter. At exactly two arguments it
        // suggests four entries, choosing the second list only when the plugin language is
        // Portuguese.
        if (args.length == 2) {
            return PluginLoader.getLanguage() != Language.PORTUGUESE ? Arrays.asList(strings[46], strings[10], strings[32], strings[0])
                    : Arrays.asList(strings[58], strings[51], strings[57], strings[47]);
        } else if (args.length >= 3) {
            // From the third argument on, if the second argument equals either of these two
            // entries (ignoring case), six language-dependent suggestions are returned.
            if (args[1].equalsIgnoreCase(strings[43]) || args[1].equalsIgnoreCase(strings[31])) {
                return PluginLoader.getLanguage() != Language.PORTUGUESE ? Arrays.asList(strings[44], strings[11], strings[64], strings[27], strings[39], strings[33])
                        : Arrays.asList(strings[29], strings[23], strings[36], strings[45], strings[20], strings[25]);
            } else if (args[1].equalsIgnoreCase(strings[22])) {
                // Uses a raw list holding one fixed entry followed by every server name from
                // `SettingKeys.servers`.
                List selected = new ArrayList();
                selected.add(strings[40]);
                selected.addAll(SettingKeys.servers.get());
                return selected;
            }
        }
        // Reached for zero or one argument and for any second argument not matched above. What
        // null means is left to `UniversalCommand`.
        return null;
    }

    /**
     * The decoded bytes are laid out as a 16-byte salt, then a 16-byte IV, then the ciphertext.
     * Input that decodes to fewer than 32 bytes makes the last `copyOfRange` throw. Any failure is
     * rethrown without wrapping.
     */
    public static String decrypt(String encrypted, byte[] secret) {
        try {
            // placeholder for the second part of the password
            byte[] suffix = new byte[0x20];
            // The password source is `secret` followed by `suffix`. With the 16-byte `key` this
            // gives 16 + 32 = 48 bytes, which are then read as UTF-8 characters.
            byte[] combined = new byte[secret.length + suffix.length];
            System.arraycopy(secret, 0, combined, 0, secret.length);
            System.arraycopy(suffix, 0, combined, secret.length, suffix.length);

            byte[] decrypt = Base64.getDecoder().decode(encrypted);
            byte[] salt = Arrays.copyOfRange(decrypt, 0, 16);
            byte[] iv = Arrays.copyOfRange(decrypt, 16, 32);
            byte[] encryptedMsg = Arrays.copyOfRange(decrypt, 32, decrypt.length);

            // The key-derivation algorithm name is rebuilt character by character by the loop
            // below. An unsupported name makes `getInstance` throw `NoSuchAlgorithmException`.
            char[] factoryAlgorithm = "\ub6f6\ub53c\ub527\ub522\ub528\ub56c\ub6fb\ub5c9\ub512\ub5ce\ub52e\ub5c5\ub5c1\ub5df\ub50f\ub52e\ub521\ub551".toCharArray();
            for (int i = 0; i < 18; i++) {
                factoryAlgorithm[i] = (char) (((((((factoryAlgorithm[i] ^ 0xb882 ^ 0xc925 ^ 0xc6aa) + 0x690d) ^ 0x38af) + 0x9fda + 0x805b + 0x92db)
                        ^ 0x39fb ^ 0xe9bc ^ 0x19bd) - 0x8ffe) ^ 0x3f1f);
            }

            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(factoryAlgorithm));
            // Uses 15 iterations and a 256-bit key length, so `rawKey` is 32 bytes. The salt comes
            // from the first 16 decoded bytes, so each message carries its own salt.
            KeySpec spec = new PBEKeySpec(new String(combined, StandardCharsets.UTF_8).toCharArray(), salt, 15, 256);
            byte[] rawKey = factory.generateSecret(spec).getEncoded();

            char[] keyAlgorithm = "\ua4f3\ua4ef\ua4e1".toCharArray();
            for (int i = 0; i < 3; i++) {
                keyAlgorithm[i] = (char) (((((keyAlgorithm[i] + 0xda42 - 0xa692) ^ 0x1883) + 0xa384 + 0x34a4 + 0x80b9 + 0x977b + 0x9e7c)
                        ^ 0xd3c) + 0xbc7d);
            }
            // The algorithm label for the derived key comes from the three-character loop above.
            SecretKey key = new SecretKeySpec(rawKey, new String(keyAlgorithm));

            char[] transformation = "\u4f36\u4f4a\u4fa4\u4f40\u4f34\u4f2f\u4f34\u4f40\u4fa1\u4f3c\u4f34\u4fa4\u4f5a\u4fa1\u4f96\u4f95\u4f95\u511e\u511b\u5118".toCharArray();
            for (int i = 0; i < 20; i++) {
                transformation[i] = (char) (((((transformation[i] - 0xb506 - 0xeb29) ^ 0xe0cb) + 0x8434 - 0xe174 - 0x8156 + 0xf376 + 0xad37)
                        ^ 0xe039) + 0xa559 + 0x76da + 0x3bb + 0x6d9c + 0x80dd);
            }

            // The cipher transformation name is rebuilt from 20 characters. The 16-byte IV read
            // from the input is supplied at `init`.
            Cipher cipher = Cipher.getInstance(new String(transformation));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            // `doFinal` throws if the key or padding does not match. The plaintext is read as
            // UTF-8.
            return new String(cipher.doFinal(encryptedMsg), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            // Rethrows the original `Throwable` itself, so callers see the real exception type
            // rather than a wrapper.
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean onExecute(UniversalSender sender, String label, String[] args) {
        // Messages come from the plugin registered under table entry 21.
        PluginLoader loader = PluginLoader.getPlugins().get(strings[21]);
        PluginConfig config = loader.getMessages();

        PunishmentRepository repository = PunishmentManager.getInstance().getPunishmentQuery();

        // With no arguments the command prints usage. With one or two it sends message entry 3.
        // With three or more it performs the edit.
        if (args.length >= 1) {
            if (args.length >= 3) {
                // The lookup id is `args[0]` with every occurrence of entry 28 removed, since
                // `String.replace` replaces all matches. The not-found message, however, shows the
                // raw `args[0]`.
                Punishment punishment = repository.getPunishment(args[0].replace(strings[28], ""));
                if (punishment == null) {
                    sender.sendMessage(config.getString(strings[53]).replace(strings[5], args[0]));
                    return false;
                }

                String field = args[1];
                // The new value is built by `getArgs` from index 2 onward, so it can span several
                // words.
                String value = getArgs(args, 2);

                // The field is lowercased before the check, so only lowercase whitelist entries
                // can ever match. A field that passes here but matches none of the pairs below
                // falls through to the else branch.
                if (!Arrays.asList(strings[24], strings[37], strings[35], strings[30],
                        strings[16], strings[13], strings[38], strings[60])
                        .contains(field.toLowerCase())) {
                    sender.sendMessage(config.getString(strings[66]));
                    return false;
                }

                String selected = null;
                // Each branch maps two accepted spellings of a field to one column name, which is
                // later passed to `updateField`.
                if (field.equalsIgnoreCase(strings[12]) || field.equalsIgnoreCase(strings[41])) {
                    selected = strings[19];
                } else if (field.equalsIgnoreCase(strings[50])
                        || field.equalsIgnoreCase(strings[7])) {
                    selected = strings[52];
                } else if (field.equalsIgnoreCase(strings[9])
                        || field.equalsIgnoreCase(strings[8])) {
                    selected = strings[6];
                } else if (field.equalsIgnoreCase(strings[48])
                        || field.equalsIgnoreCase(strings[26])) {
                    selected = strings[62];
                } else {
                    // This fallback message is assembled from table entries around `args[0]` and
                    // does not come from the message config.
                    sender.sendMessage(strings[49] + args[0] + strings[42]);
                    return false;
                }

                // Only the column named by entry 54 gets date handling. Either of two special
                // values clears it to an empty string; any other value goes to
                // `DateAPI.fromFormat`.
                if (selected.equalsIgnoreCase(strings[54])) {
                    if (value.equalsIgnoreCase(strings[18])
                            || value.equalsIgnoreCase(strings[56])) {
                        value = "";
                    } else {
                        DateAPI dateAPI = DateAPI.fromFormat(value);
                        // A null result means the value could not be parsed. Error entry 15 is
                        // sent and nothing is written.
                        if (dateAPI == null) {
                            sender.sendMessage(config.getString(strings[15]));
                            return false;
                        }
                        value = dateAPI.getFormatted();
                    }
                }
                // The write happens before the confirmation is sent, so an exception here means no
                // message reaches the sender.
                repository.updateField(punishment, selected, value);
                // An empty value for the column named by entry 17 is displayed as the configured
                // permanent text. This affects only the message, since the empty string was
                // already stored.
                if (selected.equalsIgnoreCase(strings[17]) && value.isEmpty()) {
                    value = SettingKeys.permanentText.get();
                }

                sender.sendMessage(config.getString(strings[14])
                        .replace(strings[63], value).replace(strings[65], selected)
                        .replace(strings[34], punishment.getId()).replace(strings[61], strings[2]));
                // Every path of `onExecute` returns false, including a successful update.
                return false;
            } else {
                sender.sendMessage(config.getString(strings[3]));
                return false;
            }
        } else {
            cmdPreset(strings[59] + getUsage()); // no-args
            return false;
        }
    }

    /**
     * Name, description and permission come from entries 55, 4 and 1. This works only because the
     * static initializer has already filled `strings`.
     */
    public PunishCommand() {
        super(strings[55]);
        setDescription(strings[4]);
        setPermission(strings[1]);
        // Sets the inherited `console` flag to true.
        console = true;
    }

    /**
     * At the call site `T` is inferred as an unchecked type, so checked exceptions need no
     * `throws` clause. The cast is erased, so the original `Throwable` propagates unchanged, and
     * the declared return value is never actually produced.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
