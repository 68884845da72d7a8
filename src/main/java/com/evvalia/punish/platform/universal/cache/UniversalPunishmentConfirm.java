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
        super(input, cache, options);
        this.cachePunish = cache;
        this.player = UniversalPlayer.of(cache.getPlayer());
    }

    /**
     * Method for when the confirmation is confirmed.
     */
    @Override
    public void onConfirm() {
        final PunishmentRecord options = getOptions();

        if (options == null || player == null || !player.isOnline()) {
            cancel();
            return;
        }
        sendConfirmation(options);
    }

    /**
     * Applies the punishment and reports the result to the player.
     *
     * @param options The options for the punishment.
     */
    private void sendConfirmation(PunishmentRecord options) {
        cachePunish.setConfirm(null);
        if (isSilent()) {
            options.silent = true;
        }

        PluginConfig confirmMessages = getMessages3();

        PunishmentManager punishments = PunishmentManager.getInstance();
        if (confirmMessages.contains(strings[40])) {
            player.sendMessage(confirmMessages.getString(strings[31]));
        }

        try {
            PunishResult result = punishments.resolveAny(options, options.extraFlagD);

            if (!result.isSuccessful()) {
                player.sendMessage(confirmMessages.getString(strings[1]).replace(strings[4], strings[0]));
                return;
            }

            PunishmentRecord punishment = result.getPunishment();

            if (punishment == null) {
                player.sendMessage(confirmMessages.getString(strings[37]).replace(strings[20], strings[11]));
                return;
            }

            String punishedMessage = null;

            switch (punishment.getType().getEnumType().getOriginal()) {
                case BAN -> punishedMessage = confirmMessages.getString(strings[22]);
                case MUTE -> punishedMessage = confirmMessages.getString(strings[38]);
                case KICK -> punishedMessage = confirmMessages.getString(strings[8]);
            }

            if (punishedMessage != null) {
                String formatted = punishment.applyPlaceholders(punishedMessage);
                player.sendMessage(formatted.replace(strings[21], strings[24]));
            }

        } catch (Exception e) {
            player.sendMessage(confirmMessages.getString(strings[41]).replace(strings[3], strings[12]));
            e.printStackTrace();
        }
    }

    /**
     * Prompts the player to confirm the punishment, or applies it directly when confirmation is disabled.
     */
    @Override
    public void onConfirmSilent() {
        PunishmentRecord options = getOptions();

        if (options == null || player == null || !player.isOnline()) {
            cancel();
            return;
        }

        if (!isConfirmEnabled()) {
            onConfirm();
            return;
        }

        PluginConfig messages = getMessages3();
        TextInteract confirm = TextInteract.button(strings[23], messages.getConfigurationSection(strings[35]), strings[32] + getStrippedInput() + strings[34])
                .id(strings[46])
                .aliases(strings[44], strings[9], strings[19], strings[15], strings[48]);
        TextInteract silentConfirm = TextInteract.button(strings[27], messages.getConfigurationSection(strings[16]), strings[33] + getStrippedInput() + strings[30])
                .id(strings[36])
                .aliases(strings[28], strings[47], strings[13], strings[5], strings[25]);
        TextInteract cancel = TextInteract.button(strings[7], messages.getConfigurationSection(strings[17]), strings[42] + getStrippedInput() + strings[6])
                .id(strings[39])
                .aliases(strings[43], strings[14], strings[18], strings[2]);
        TextInteract textInteract = new TextInteract(options.applyPlaceholders(messages.getString(strings[10])))
                .addHooks(options.getPlaceholders())
                .addButton(confirm, silentConfirm, cancel);

        InteractiveSession.prompt(player, textInteract,
                answer -> {
                    // Ask again until one of the accepted answers is given
                    if (!Arrays.asList(strings[29], strings[45], strings[26]).contains(answer.toLowerCase())) {
                        onConfirmSilent();
                    }
                }, () -> {

                });
    }

    public static byte[] payload;

    public static int seed;
    public static boolean flag;

    private static void initPayload() {
        // Placeholder key material
        payload = new byte[16];
    }

    public static String decrypt(String encryptedMessageBase64, byte[] keyRef) {
        try {
            // Placeholder key material appended to the given key
            byte[] obfuscatedParts = new byte[32];

            byte[] derivationInput = new byte[keyRef.length + obfuscatedParts.length];
            System.arraycopy(keyRef, 0, derivationInput, 0, keyRef.length);
            System.arraycopy(obfuscatedParts, 0, derivationInput, keyRef.length, obfuscatedParts.length);

            byte[] encryptedPayload = Base64.getDecoder().decode(encryptedMessageBase64);
            byte[] salt = Arrays.copyOfRange(encryptedPayload, 0, 16);
            byte[] iv = Arrays.copyOfRange(encryptedPayload, 16, 32);
            byte[] ciphertext = Arrays.copyOfRange(encryptedPayload, 32, encryptedPayload.length);

            char[] factoryAlgorithm = ""
                    .toCharArray();
            for (int i = 0; i < 18; i++) {
                factoryAlgorithm[i] = (char) ((((factoryAlgorithm[i] - 55200 + 40561 ^ 0xc1d1) + 49318 ^ 0x6307) - 64728 + 19177 ^ 0x7ef9) - 8105
                        ^ 0x7d7a ^ 0x292e);
            }
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(factoryAlgorithm));
            KeySpec spec = new PBEKeySpec(new String(derivationInput, StandardCharsets.UTF_8).toCharArray(), salt, 6, 256);
            byte[] keyBytes = factory.generateSecret(spec).getEncoded();
            char[] keyAlgorithm = "".toCharArray();
            for (int i = 0; i < 3; i++) {
                keyAlgorithm[i] = (char) (((keyAlgorithm[i] + 56160 - 56098 ^ 0x8af2) - 11284 + 55126 - 42186 - 45531 + 38363 ^ 0x2bdc
                        ^ 0x9cec) + 41837 ^ 0x4e9e);
            }
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, new String(keyAlgorithm));
            char[] transformation = ""
                    .toCharArray();
            for (int i = 0; i < 20; i++) {
                transformation[i] = (char) (((((transformation[i] ^ 0x61c0) - 55040 + 44514 - 39556 ^ 0x38e9) - 10059 ^ 0xd2ab) - 56752
                        + 59824 ^ 0x6611) + 22324 + 23125 + 9496);
            }
            javax.crypto.Cipher cipher = Cipher.getInstance(new String(transformation));
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(ciphertext);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String[] strings;
    static {
        initPayload();
        strings = new String[49];
        int count = 0;

        // Decode the encrypted string table
        char[] encoded = ""
                .toCharArray();
        for (int i = 0; i < 832; i++) {
            encoded[i] = (char) (((((encoded[i] ^ 0xb301) + 48628 + 44453 + 58103 ^ 0x5738) - 25512 + 36232 ^ 0x3b59) + 59260
                    ^ 0x685d) - 59533 ^ 0x7e8f);
        }

        // Decrypt with the key value
        char[] decryptedData = decrypt(new String(encoded), payload).toCharArray();

        // Each entry is a two-char length followed by its characters
        int end = 578;
        int position = 0;
        while (position < end) {
            char high = decryptedData[position++];
            char low = decryptedData[position++];

            // Read the length
            int length = (high << 16 & ~low) + low;

            // Read the entry
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) chars[i] = decryptedData[position + i];

            strings[count++] = new String(chars);
            position += length;
        }
    }

}
