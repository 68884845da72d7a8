/*
 * Runs the confirm step for a pending punishment held in a CachePunish. promptConfirmation either
 * shows the punishing player a prompt with confirm, silent-confirm and cancel buttons or, when
 * confirmation is disabled, calls onConfirm at once. onConfirm hands the PunishmentRecord to
 * PunishmentManager and reports the outcome to that player. Both entry points call cancel() when
 * the options are missing or the player is null or offline. Every message key, button label, alias
 * and replacement pair comes from a static string table that the static initializer fills once at
 * class load, by decrypting an embedded char block and splitting it into length-prefixed entries.
 */
package com.evvalia.punish.platform.universal.cache;

import com.evvalia.plugins.PluginConfig;
import com.evvalia.plugins.platform.commons.resources.player.InteractiveSession;
import com.evvalia.plugins.platform.commons.resources.textinteract.TextInteract;
import com.evvalia.plugins.platform.universal.player.UniversalPlayer;
import com.evvalia.punish.platform.commons.core.PunishResult;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.cache.CachePunish;
import com.evvalia.punish.platform.commons.cache.PunishmentConfirm;
import com.evvalia.punish.platform.commons.impl.PunishmentRecord;

import java.nio.charset.StandardCharsets;
import java.security.spec.KeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class extends PunishmentConfirm
 * <p>
 * It contains the logic for the confirmation of punishments. It is used to confirm the different actions.
 */
public class UniversalPunishmentConfirm extends PunishmentConfirm {

    /**
     * The cache of the player.
     */
    private final CachePunish cachePunish;

    /**
     * The player that is punishing.
     */
    private final UniversalPlayer player;

    /**
     * Constructor for the confirmation of punishments.
     *
     * @param input   Default input.
     * @param cache   The cache of the punishment.
     * @param options The options of the punishment.
     */
    public UniversalPunishmentConfirm(String input, CachePunish cache, PunishmentRecord options) {
        // The cache is passed to the superclass and also kept here, because applyPunishment must
        // clear its pending confirmation.
        super(input, cache, options);
        this.cachePunish = cache;
        // The player is resolved once, in the constructor. Both later entry points treat a null
        // result as a reason to cancel instead of failing.
        this.player = UniversalPlayer.of(cache.getPlayer());
    }

    /**
     * Method for when the confirmation is confirmed.
     */
    @Override
    public void onConfirm() {
        final PunishmentRecord options = getOptions();

        // The player is checked again here because time may have passed since the prompt was
        // shown; an offline punisher cancels the whole confirmation.
        if (options == null || player == null || !player.isOnline()) {
            cancel();
            return;
        }
        applyPunishment(options);
    }

    /**
     * Applies the punishment and reports the result to the player.
     *
     * @param options The options for the punishment.
     */
    private void applyPunishment(PunishmentRecord options) {
        // The pending confirmation is detached from the cache before anything else. It stays
        // cleared even when resolution fails, is rejected or throws further down.
        cachePunish.setConfirm(null);
        // Silent confirmation is copied into the record itself, so whatever resolveAny does sees
        // the flag on the options. It is only ever set to true here, never reset.
        if (isSilent()) {
            options.silent = true;
        }

        PluginConfig confirmMessages = getMessages();

        PunishmentManager manager = PunishmentManager.getInstance();
        // The extra notice is sent only when the message config contains the checked key.
        // Otherwise the player sees just the outcome message.
        if (confirmMessages.contains(strings[40])) {
            player.sendMessage(confirmMessages.getString(strings[31]));
        }

        try {
            // The record's own applyProgression flag decides whether progression is applied.
            // Failures are reported in three separate ways: an unsuccessful result, a successful
            // result with no punishment, or any exception.
            PunishResult result = manager.resolveAny(options, options.applyProgression);

            // Each failure message goes through a single replace of one table token with another
            // before it is sent, and the method then returns without further output.
            if (!result.isSuccessful()) {
                player.sendMessage(confirmMessages.getString(strings[1]).replace(strings[4], strings[0]));
                return;
            }

            PunishmentRecord punishment = result.getPunishment();

            // A successful result can still carry a null punishment. This guard stops the type
            // switch below from throwing in that case.
            if (punishment == null) {
                player.sendMessage(confirmMessages.getString(strings[37]).replace(strings[20], strings[11]));
                return;
            }

            String punishedMessage = null;

            // The switch uses the original enum type, and only the BAN, MUTE and KICK cases pick a
            // message. Any other type leaves punishedMessage null, so nothing is sent.
            switch (punishment.getType().getEnumType().getOriginal()) {
                case BAN -> punishedMessage = confirmMessages.getString(strings[22]);
                case MUTE -> punishedMessage = confirmMessages.getString(strings[38]);
                case KICK -> punishedMessage = confirmMessages.getString(strings[8]);
            }

            // The record's placeholders are filled in first, and then one more token replacement
            // is applied to the formatted text.
            if (punishedMessage != null) {
                String formatted = punishment.applyPlaceholders(punishedMessage);
                player.sendMessage(formatted.replace(strings[21], strings[24]));
            }

        } catch (Exception e) {
            // Any exception from resolution or message building lands here. The player gets a
            // generic failure message and the stack trace goes to standard error, so nothing is
            // rethrown.
            player.sendMessage(confirmMessages.getString(strings[41]).replace(strings[3], strings[12]));
            e.printStackTrace();
        }
    }

    /**
     * Prompts the player to confirm the punishment, or applies it directly when confirmation is disabled.
     */
    @Override
    public void promptConfirmation() {
        PunishmentRecord options = getOptions();

        if (options == null || player == null || !player.isOnline()) {
            cancel();
            return;
        }

        // With confirmation turned off, the prompt is skipped and the punishment goes straight
        // through onConfirm, which repeats the online check.
        if (!isConfirmEnabled()) {
            onConfirm();
            return;
        }

        PluginConfig messages = getMessages();
        // Each button takes its display config from its own configuration section. Its command
        // text wraps the stripped input between two fixed strings, so the three buttons differ
        // only by table entries.
        TextInteract confirm = TextInteract.button(strings[23], messages.getConfigurationSection(strings[35]), strings[32] + getStrippedInput() + strings[34])
                .id(strings[46])
                .aliases(strings[44], strings[9], strings[19], strings[15], strings[48]);
        TextInteract silentConfirm = TextInteract.button(strings[27], messages.getConfigurationSection(strings[16]), strings[33] + getStrippedInput() + strings[30])
                .id(strings[36])
                .aliases(strings[28], strings[47], strings[13], strings[5], strings[25]);
        TextInteract cancel = TextInteract.button(strings[7], messages.getConfigurationSection(strings[17]), strings[42] + getStrippedInput() + strings[6])
                .id(strings[39])
                .aliases(strings[43], strings[14], strings[18], strings[2]);
        // The body text has its placeholders filled from the record, and the same placeholders are
        // also registered as hooks on the interaction.
        TextInteract textInteract = new TextInteract(options.applyPlaceholders(messages.getString(strings[10])))
                .addHooks(options.getPlaceholders())
                .addButton(confirm, silentConfirm, cancel);

        // The first callback handles the player's typed answer. The second is the other callback
        // InteractiveSession.prompt takes, and it does nothing.
        InteractiveSession.prompt(player, textInteract,
                answer -> {
                    // Ask again until one of the accepted answers is given
                    if (!Arrays.asList(strings[29], strings[45], strings[26]).contains(answer.toLowerCase())) {
                        // The answer is lowercased before the check, so case doesn't matter. Any
                        // other answer re-runs the whole method, which repeats the guards and
                        // builds a new prompt.
                        promptConfirmation();
                    }
                }, () -> {

                });
    }

    /**
     * This is the key passed to decrypt while the string table is built. initPayload must set it
     * before decrypt runs, because decrypt reads keyRef.length.
     */
    public static byte[] payload;

    public static int seed;
    public static boolean flag;

    /**
     * This is called first in the static initializer, so the key array exists before the table is
     * decrypted.
     */
    private static void initPayload() {
        // Placeholder key material
        payload = new byte[16];
    }

    /**
     * Decodes Base64 input laid out as 16 salt bytes, then 16 IV bytes, then ciphertext. It
     * derives a key by password-based derivation and returns the decrypted bytes as UTF-8 text.
     */
    public static String decrypt(String encryptedMessageBase64, byte[] keyRef) {
        try {
            // Placeholder key material appended to the given key
            byte[] obfuscatedParts = new byte[32];

            // The password is keyRef followed by 32 more bytes. A 16-byte key therefore gives 48
            // input bytes, which are read as UTF-8 and turned into the char[] that PBEKeySpec
            // needs.
            byte[] derivationInput = new byte[keyRef.length + obfuscatedParts.length];
            System.arraycopy(keyRef, 0, derivationInput, 0, keyRef.length);
            System.arraycopy(obfuscatedParts, 0, derivationInput, keyRef.length, obfuscatedParts.length);

            byte[] encryptedPayload = Base64.getDecoder().decode(encryptedMessageBase64);
            // Worked layout for an 80-byte decoded input: bytes 0 to 15 are the salt, 16 to 31 are
            // the IV, and the remaining 48 bytes are the ciphertext. Input shorter than 32 bytes
            // leaves these slices padded or empty, so decryption will not succeed.
            byte[] salt = Arrays.copyOfRange(encryptedPayload, 0, 16);
            byte[] iv = Arrays.copyOfRange(encryptedPayload, 16, 32);
            byte[] ciphertext = Arrays.copyOfRange(encryptedPayload, 32, encryptedPayload.length);

            char[] factoryAlgorithm = "\u137e\u138c\u137f\u1382\u1370\u181c\u137b\u13e1\u13d2\u13e6\u1386\u13e5\u13e9\u13e7\u1377\u1386\u1389\u1819"
                    .toCharArray();
            for (int i = 0; i < 18; i++) {
                factoryAlgorithm[i] = (char) ((((factoryAlgorithm[i] - 55200 + 40561 ^ 0xc1d1) + 49318 ^ 0x6307) - 64728 + 19177 ^ 0x7ef9) - 8105
                        ^ 0x7d7a ^ 0x292e);
            }
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(factoryAlgorithm));
            // The derivation runs 6 iterations and asks for a 256-bit key, so getEncoded yields 32
            // bytes for the SecretKeySpec.
            KeySpec spec = new PBEKeySpec(new String(derivationInput, StandardCharsets.UTF_8).toCharArray(), salt, 6, 256);
            byte[] keyBytes = factory.generateSecret(spec).getEncoded();
            char[] keyAlgorithm = "\ubafa\ubad6\ubaec".toCharArray();
            for (int i = 0; i < 3; i++) {
                keyAlgorithm[i] = (char) (((keyAlgorithm[i] + 56160 - 56098 ^ 0x8af2) - 11284 + 55126 - 42186 - 45531 + 38363 ^ 0x2bdc
                        ^ 0x9cec) + 41837 ^ 0x4e9e);
            }
            // The key-factory, key and cipher names are each built at runtime by transforming
            // their char arrays one char at a time before they are used.
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, new String(keyAlgorithm));
            char[] transformation = "\u25ee\u25e2\u259c\u25f8\u25ec\u25f1\u25ec\u25f8\u25eb\u2594\u25ec\u259c\u25f2\u25eb\u220e\u220f\u220f\u2236\u220d\u2210"
                    .toCharArray();
            for (int i = 0; i < 20; i++) {
                transformation[i] = (char) (((((transformation[i] ^ 0x61c0) - 55040 + 44514 - 39556 ^ 0x38e9) - 10059 ^ 0xd2ab) - 56752
                        + 59824 ^ 0x6611) + 22324 + 23125 + 9496);
            }
            Cipher cipher = Cipher.getInstance(new String(transformation));
            // The IV taken from the payload is passed explicitly, so the same input always
            // decrypts the same way.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(ciphertext);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Throwable t) {
            // Every throwable, including checked crypto exceptions, is rethrown unchanged. Writing
            // it as throw lets the compiler accept the method without a return value on this path.
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast to T is erased at runtime, so the original throwable leaves as it is. The
     * caller does not have to declare any checked exception.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * The table is indexed directly by every message lookup in the instance methods. It is
     * complete once class initialization finishes, before any constructor runs.
     */
    private static String[] strings;
    static {
        // The key must exist before decrypt is called below, because a null payload would fail
        // inside decrypt.
        initPayload();
        // The table has 49 slots, one for each entry expected in the decrypted text. count fills
        // them in order.
        strings = new String[49];
        int count = 0;

        // Decode the encrypted string table
        char[] encoded = "\ue69b\ue442\ue444\udcd2\udc8a\ue447\udc85\ue6a8\ue444\ue43b\ue6a6\ue69b\ue444\ue6ab\ue6aa\ue43e\udc8a\ue69f\ue438\ue69b\ue6a9\udcd3\ue44d\ue6ab\ue6a5\ue6a0\ue69f\udc8f\ue698\ue6a1\ue438\ue44a\ue6ad\ue448\ue6a6\ue6af\ue6a3\ue6a6\ue44d\ue43e\ue6ab\ue43e\ue44d\ue6ae\ue6ae\ue69f\ue5f3\ue44f\ue43d\ue44c\ue447\ue43b\ue69f\ue439\ue439\ue6a7\ue43c\ue446\ue43c\ue444\ue69f\ue44d\ue449\ue6a1\ue43c\ue43e\ue69d\ue447\ue460\ue6af\ue6a0\ue6a8\udc88\ue464\ue6ac\ue449\udc89\ue464\ue69b\ue44a\ue441\ue6ab\ue69c\ue6ab\ue699\ue6a6\ue6a1\ue440\ue69a\ue43c\ue69d\udc8f\udc85\ue6a5\ue43c\ue69a\ue69b\udcd3\ue43f\ue6a5\ue6a4\ue69e\ue43b\ue69e\ue443\ue44b\ue6a3\ue6af\udc8a\ue69f\ue6a5\ue446\ue6ad\ue44b\udcd2\ue44b\udcd2\ue44e\ue6ac\ue6af\ue43f\udcd2\ue439\ue6a7\udc8a\ue448\udcd2\ue699\ue6a7\ue43f\ue439\udc8d\ue464\ue441\udc8f\ue44c\ue698\ue6af\ue43a\udc88\ue6a9\ue449\ue6a0\ue6a3\ue6a1\udcd2\udc88\udc89\udcd2\ue6a8\udc8f\udc8f\ue445\ue443\udcd2\ue69e\ue447\ue6a5\ue69d\ue692\ue6a9\udc8a\ue6a5\udc85\ue44f\ue44e\ue44e\ue6ab\ue44b\ue44f\ue449\udc8e\ue6a6\ue6a5\ue699\ue6a3\ue447\ue6ae\ue6ab\ue44b\ue69c\udc8c\ue6a8\udc8a\ue6a1\ue5f3\udc85\ue448\ue69e\udc8d\ue446\ue698\ue69e\ue5f3\ue6a2\ue6ab\ue445\ue692\ue464\ue460\ue438\ue6a9\ue43d\ue460\ue6ae\ue699\ue6a2\ue6ad\ue69b\ue6ab\ue5f2\ue464\ue43a\ue6a2\ue6a4\udcd2\ue44e\udc88\ue44a\ue6ab\ue69f\ue69d\ue69d\udc8c\udc85\ue6a1\udcd2\ue445\ue6a4\ue699\ue44d\ue6ab\ue443\ue442\ue6a1\ue69b\ue440\ue439\ue444\ue692\ue69c\ue5f2\udc8e\ue443\ue6a5\ue444\ue699\ue438\ue69a\ue6a3\ue464\ue44a\ue438\ue699\udc8b\ue6a7\ue6a9\udc8d\ue6a5\ue445\ue460\ue440\ue43d\ue6ac\udc88\ue69f\ue6aa\ue6a6\ue43e\ue443\ue448\ue442\udc88\ue6a5\udc85\ue698\ue446\udc8c\ue6a0\ue69c\ue6ad\ue6a6\ue6af\ue69e\udcd3\ue69b\ue43a\ue438\ue692\udc89\ue69a\ue449\ue6a3\ue464\ue447\udc8b\udc8d\ue69a\ue43f\ue464\ue6a9\ue448\ue5f2\ue6a6\ue69d\ue43e\ue442\ue5f2\ue5f3\ue464\ue6a4\ue44b\ue69b\udc88\ue69b\udc8d\ue6aa\ue6a8\udc8d\ue460\ue6a2\udc8f\ue43e\ue6a7\ue44e\ue6a6\udc8a\udc8d\ue6a9\ue6a8\udc85\ue6aa\ue6ac\ue69a\udc8d\ue5f2\ue69f\ue445\udc8c\ue447\ue6ac\udc8b\ue43f\ue44a\ue6ab\ue69d\ue44a\ue6ac\ue6aa\udc8b\ue6ac\ue447\ue6a9\ue43a\ue6a0\udc8e\ue6a8\ue460\ue6a9\ue6a7\udc88\ue6ad\ue448\ue6a2\ue446\ue6a1\udc8e\ue699\ue442\ue698\ue44e\ue6a6\ue6ad\ue43b\ue6a9\ue6a8\ue43e\ue69b\ue442\ue44b\ue6a9\ue43f\ue6ae\ue6a5\ue460\ue6a5\ue440\udc88\ue445\ue443\ue44c\ue442\ue6ab\ue6ae\udc8f\udc8c\ue43f\ue43c\udcd3\ue69a\ue6ac\udc85\ue44a\ue43c\ue69c\ue43d\ue699\ue43f\ue43f\ue44e\udc85\udc88\ue69b\ue443\ue447\ue692\ue447\ue6ac\ue6a3\ue5f2\ue69d\ue447\ue6a6\ue442\udc8a\ue43d\ue699\udc8d\ue438\ue449\ue443\ue5f2\ue44a\ue460\ue69f\ue44e\ue441\ue6a1\udc85\udc8e\udc89\ue6ac\udc8c\udc85\ue6a8\ue446\ue5f2\ue699\ue440\ue6a1\udc8f\ue442\ue447\ue43e\udc8c\ue6af\ue44e\udcd2\ue447\ue698\ue69d\ue43b\ue441\ue6ad\ue69f\ue440\ue439\ue6ad\ue5f3\ue43e\ue44b\ue439\ue449\ue438\udcd3\ue69e\ue447\ue442\ue44b\udcd3\ue69c\ue692\ue5f2\ue441\ue6a9\ue69d\ue43b\ue44f\udc8b\udc88\ue69a\ue5f3\ue6a8\ue6a0\ue5f2\ue441\ue442\ue44b\ue443\ue6a7\ue6a8\udcd3\ue446\ue442\ue43c\ue692\udc88\ue5f3\ue445\ue6ae\ue44c\udc8a\ue69f\ue69c\ue443\ue443\ue43b\ue43c\ue43f\ue69b\ue439\ue445\ue449\udc8d\ue6a1\udc8f\udcd3\ue6ae\ue69f\udcd2\udc89\ue445\ue6a5\ue69f\ue44e\ue43e\ue69a\ue443\udc8a\ue43a\udc8e\ue446\ue5f3\ue6ae\ue6a2\ue6a3\ue460\ue444\ue6a0\ue69f\ue449\ue447\ue69e\ue6a5\ue6a7\ue439\udc8c\ue6ae\ue442\ue44d\ue6ae\ue6ab\ue69e\ue69c\ue699\ue6a1\ue692\ue5f2\ue6a1\ue69f\udcd2\ue444\ue43a\ue449\ue6a1\ue44b\ue43d\ue444\ue6a6\ue6a5\ue6a2\ue441\ue44c\ue44a\ue438\ue6a6\ue43c\udc8d\ue44a\ue43e\udc8b\ue444\ue43e\udcd2\ue6a8\ue43e\udc8a\ue5f2\ue438\ue6a4\udc88\ue6ac\udc8c\ue699\ue438\ue464\ue5f3\ue445\ue69d\ue5f3\ue6a3\ue69b\udc89\ue69b\ue43a\ue698\ue692\ue6a4\ue6a2\ue44f\udc8b\ue43c\udc8d\ue6ad\ue6a3\udc88\ue69a\ue69c\udcd3\ue698\udcd2\ue447\ue43c\udc8a\ue6a3\ue6a8\ue446\ue5f3\ue43d\ue448\ue43f\ue44e\ue43f\udc85\udc8c\ue441\ue6a3\ue446\ue448\ue44d\ue464\ue444\ue43d\ue699\udc8b\ue43e\udc88\udc88\udc8b\ue460\udc8e\ue69b\ue44b\ue43f\udcd3\ue69f\ue699\ue464\udc88\ue44f\ue439\ue69a\ue6a2\ue464\ue43c\udc88\ue43c\ue438\ue43a\udc8b\ue6a6\ue44a\ue438\ue44d\ue6a4\ue43f\ue438\ue446\ue69b\ue445\ue69f\ue444\ue43a\udcd3\ue445\udc8d\udc85\ue449\ue438\ue6a2\udc8f\ue43f\ue5f2\ue6af\ue460\ue441\ue442\ue6a8\ue6a4\ue6ad\ue69b\ue460\ue6a7\ue6a5\ue69b\udc89\ue69d\ue44e\ue6a4\ue69f\ue44d\ue699\ue69a\ue6a1\ue43b\ue464\ue6aa\ue447\udcd3\udcd3\ue464\ue43f\ue43e\ue44c\udcd3\ue6a1\ue43f\ue43c\ue444\ue692\ue44f\udc8c\ue69b\ue460\ue699\ue69e\ue6a2\ue6ad\ue69f\ue43f\ue44c\udc8e\ue6a3\udc8d\udc8b\ue698\ue69e\udcd3\ue448\ue43b\ue69d\ue6af\ue460\ue69d\udc88\udc8f\ue69f\ue6a5\ue6a9\ue69d\ue6a9\ue6a1\ue443\ue439\ue446\ue44b\ue6a0\udcd2\udc8c\ue69d\ue445\ue6a5\ue6a1\ue6ae\ue43e\ue447\ue6a4\udc8c\udc8f\udcd2\ue6a2\ue449\udc8e\ue6a8\ue447\ue44b\ue44b\ue445\ue44f\ue464\ue69d\ue6a8\ue445\udc8b\ue69f\ue6ab\ue44a\ue44b\ue5f2\ue6ad\udcd3\udc88\ue6a7\ue441\ue5f3\ue69e\ue445\ue445\udc89\ue6a5\udc88\ue69e\ue69b\ue6a1\ue443\ue69a\udc8a\ue6a3\udc8e\ue69a\ue460\ue442"
                .toCharArray();
        // Each of the 832 chars is passed through a fixed chain of add, subtract and XOR steps.
        // The resulting string is the Base64 input for decrypt.
        for (int i = 0; i < 832; i++) {
            encoded[i] = (char) (((((encoded[i] ^ 0xb301) + 48628 + 44453 + 58103 ^ 0x5738) - 25512 + 36232 ^ 0x3b59) + 59260
                    ^ 0x685d) - 59533 ^ 0x7e8f);
        }

        // Decrypt with the key value
        char[] decryptedData = decrypt(new String(encoded), payload).toCharArray();

        // Each entry is a two-char length followed by its characters
        int end = 583;
        // Parsing stops once position reaches end, so decrypted characters beyond that point are
        // never read.
        int position = 0;
        while (position < end) {
            // Each entry starts with two chars, and the length is computed as (high << 16 & ~low)
            // + low. For example, high 0 and low 5 gives (0 & ~5) + 5 = 5, and high 1 and low 0
            // gives 65536.
            char high = decryptedData[position++];
            char low = decryptedData[position++];

            // Read the length
            int length = (high << 16 & ~low) + low;

            // Read the entry
            char[] chars = new char[length];
            // The entry's characters are copied starting at the current position, which sits just
            // past the two length chars.
            for (int i = 0; i < length; i++) chars[i] = decryptedData[position + i];

            strings[count++] = new String(chars);
            // Moving position past the entry leaves it on the next entry's length chars. An entry
            // of length 3 therefore advances position by 5 in total.
            position += length;
        }
    }

}
