/*
 * Answers placeholder requests for online players from their punishment data. A static initializer
 * builds a password, runs decrypt on a Base64 text and splits the decrypted result into
 * length-prefixed entries held in placeholderNames. onPlaceholderRequest compares identifiers
 * against those entries and picks its replies from them. The table is filled while the class
 * loads, so a decryption failure there stops the class from loading.
 */
package com.evvalia.punish.platform.bukkit.placeholders;

import com.evvalia.core.platform.bukkit.cache.CacheUser;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bukkit.placeholders.Placeholders;
import com.evvalia.punish.platform.bukkit.cache.BannedCachePunish;
import com.evvalia.punish.platform.bukkit.cache.BukkitCachePunish;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.settings.SettingKeys;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Lombok;

import org.bukkit.entity.Player;

public class PunishPlaceholders extends Placeholders {

    /**
     * Filled once by the static initializer, and onPlaceholderRequest reads indexes 0 to 5, so the
     * decrypted data must supply six entries.
     */
    private static String[] placeholderNames = new String[6];
    /**
     * Assigned by initKeyData and passed to decrypt as the first part of the password. It is
     * public and static, so every instance shares it.
     */
    public static byte[] keyData;

    static {
        // Has to run first, because keyData stays null until initKeyData assigns it and decrypt
        // reads its length.
        initKeyData();
        char[] key = "\uc387\uc386\uc2dc\uc375\uc376\uc37e\uc2d7\uc2da\uc37f\uc2c7\uc2e1\uc2c7\uc37a\uc381\uc379\uc2ce\uc389\uc376\uc379\uc2ce\uc36e\uc2c9\uc37d\uc2e2\uc369\uc380\uc386\uc375\uc2c0\uc36b\uc36a\uc36e\uc369\uc383\uc377\uc36f\uc2d6\uc381\uc2db\uc379\uc2d4\uc2c1\uc2c1\uc380\uc2e1\uc2d5\uc379\uc38a\uc367\uc2da\uc367\uc2da\uc2de\uc383\uc2d8\uc2cc\uc367\uc36a\uc38a\uc2df\uc379\uc2c1\uc2d7\uc387\uc2ca\uc36c\uc2c8\uc381\uc36c\uc36b\uc2e3\uc2db\uc37f\uc2e1\uc2cf\uc383\uc383\uc2de\uc2d5\uc389\uc2ce\uc3bf\uc37c\uc376\uc2db\uc379\uc2d3\uc2d3".toCharArray();
        // Each of the 88 chars goes through the same fixed arithmetic, which rebuilds the Base64
        // text handed to decrypt.
        for (int i = 0; i < 88; i++) {
            key[i] = (char) (((key[i] + 20433 - 24465 ^ 0x3082) + 33538 - 38259 - 24499 ^ 0x24c5) + 50230 + 1369 - 16825
                    + 17087);
        }
        char[] encoded = decrypt(new String(key),
                keyData).toCharArray();
        int index = 0;
        int size;
        // entries are stored as two chars holding the length, followed by the characters
        for (int i = 0; i < 30; i = i - ~size - 1) {
            int char_1 = encoded[i++];
            int char_2 = encoded[i++];
            // char_1 << 16 has its low 16 bits clear and char_2 fits in 16 bits, so the mask
            // changes nothing and the sum is (char_1 << 16) | char_2. For example, chars 0 and 5
            // give a length of 5.
            size = char_1 << 16 & ~char_2;
            size = size + char_2;
            char[] placeholder_decoded = new char[size];
            for (int bc = 0; bc < size; bc++) {
                int j = i;
                // The index 2 * (j | bc) - (j ^ bc) equals j + bc, so this copies the size chars
                // that follow the length prefix.
                placeholder_decoded[bc] = encoded[2 * (j | bc) - (j ^ bc)];
            }
            placeholderNames[index] = new String(placeholder_decoded);
            index ++;
        }
    }

    private static void initKeyData() {
        keyData = "KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
    }

    public PunishPlaceholders(PluginLoader loader) {
        super(loader);
    }

    /**
     * The decoded input holds the salt in bytes 0 to 15, the IV in bytes 16 to 31 and the
     * ciphertext after that. The password is key followed by a second fixed byte string. The
     * combined bytes are read as UTF-8 and stretched with the salt over 17 iterations into a
     * 256-bit key.
     */
    public static String decrypt(final String text, byte[] key) {
        try {
            byte[] keyData = "SECRET_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);
            byte[] saltedKey = new byte[key.length + keyData.length];
            System.arraycopy(key, 0, saltedKey, 0, key.length);
            System.arraycopy(keyData, 0, saltedKey, key.length, keyData.length);
            byte[] encryptedData = java.util.Base64.getDecoder().decode(text);
            byte[] salt = Arrays.copyOfRange(encryptedData, 0, 16);
            byte[] iv = Arrays.copyOfRange(encryptedData, 16, 32);
            byte[] encryptedText = Arrays.copyOfRange(encryptedData, 32, encryptedData.length);
            // The factory, key and cipher algorithm names are rebuilt at runtime by fixed char
            // arithmetic, in the same way as the key text.
            char[] factoryAlgorithm = "\ueae5\ueac7\ueaac\ueaa9\ueaab\uf697\ueae8\ueb0a\ueab9\ueb1d\ueabd\ueabe\ueaa2\ueaa4\ueaf4\ueabd\ueac2\uf692".toCharArray();
            for (int i = 0; i < 18; i++) {
                factoryAlgorithm[i] = (char) ((((factoryAlgorithm[i] - 16273 ^ 0x6705) + 50165 ^ 0xc9c9) + 16585 ^ 0xb22c)
                        - 63868 + 53580 + 29372 ^ 0x1ddd ^ 0x6e8d);
            }
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    new String(factoryAlgorithm)
            );
            byte[] keyBytes = factory.generateSecret(
                    new PBEKeySpec(new String(saltedKey, StandardCharsets.UTF_8).toCharArray(), salt, 17, 256)
            ).getEncoded();
            char[] keyAlgorithm = "\u01ad\u01c9\u01cf".toCharArray();
            for (int i = 0; i < 3; i++) {
                keyAlgorithm[i] = (char) ((((keyAlgorithm[i] - 64002 - 58022 - 51689 - 57867 + 37935 ^ 0xdf70) + 34450
                        + 49013 ^ 0xe096) - 11190 - 14489 ^ 0xef1a) + 48059 + 51518);
            }
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, new String(keyAlgorithm)
            );
            char[] transformation = "\u8b3a\u8c0e\u8b3c\u8c88\u8c0c\u8c0b\u8c0c\u8c88\u8ba9\u8ba4\u8c0c\u8b3c\u8c9e\u8ba9\u8b5a\u8b2d\u8b2d\u8b32\u8b47\u8b30".toCharArray();
            for (int i = 0; i < 20; i++) {
                transformation[i] = (char) ((((transformation[i] - 13603 ^ 0x3645) - 2632 ^ 0x9b2d ^ 0xb0ee ^ 0xf7ef)
                        - 50418 + 54386 + 47603 + 61845 ^ 0x7297 ^ 0x64f9) + 20702 ^ 0xa45f);
            }
            Cipher cipher = Cipher.getInstance(new String(transformation)
            );
            // A wrong password or altered input makes doFinal throw.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] decryptedBytes = cipher.doFinal(encryptedText);

            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Throwable e) {
           // Every failure is rethrown as it is, without being declared, so inside the static
           // initializer it stops class loading.
           throw Lombok.sneakyThrow(e);
        }
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        // Null or offline players get an empty string, not null.
        if(player == null || !player.isOnline()) return 
                ""
                ;
        // With this setting on, every identifier is wrapped between entries 0 and 2 and expanded
        // by the cached punishment, and the per-user cache is skipped.
        if(SettingKeys.useBannedCache.get()) {
            BannedCachePunish cache = BannedCachePunish.getCached(player);
            if(cache == null) return 
                    ""
                    ;
            return cache.getPunishment().applyPlaceholders(placeholderNames[0] + identifier + placeholderNames[2]);
        }

        BukkitCachePunish cache = CacheUser.getCache(player, BukkitCachePunish.class);
        if(cache == null) return 
                ""
                ;
        // The match ignores case. If any mute is present the reply is entry 4, otherwise entry 3.
        if(identifier.equalsIgnoreCase(placeholderNames[5])) return !cache.getMutes().isEmpty()
                ? placeholderNames[4] : placeholderNames[3];
        if(identifier.equalsIgnoreCase(placeholderNames[1])) {
            // Each request queries the punishment manager for the warn count instead of reading it
            // from the cache.
            return String.valueOf(PunishmentManager.getInstance().getPunishmentQuery().getCountOfWarns(player.getUniqueId()));
        }
        // Unknown identifiers get null, unlike the empty string returned when no data exists.
        return null;
    }

}
