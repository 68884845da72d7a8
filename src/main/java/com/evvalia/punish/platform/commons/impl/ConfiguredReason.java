/*
 * Holds one punishment reason built from configured values and settles its effective punishment
 * type when it is constructed. The constructor chooses between the temporary and the permanent
 * form of the type depending on whether a duration string is given. For the permanent form it uses
 * a lookup string that the second static block produces by passing an embedded value and keyBytes
 * through decrypt. Static blocks run in source order, so initKeys fills keyBytes before that
 * decryption needs it. getProgress picks a progression entry by repeat count.
 */
package com.evvalia.punish.platform.commons.impl;

import com.evvalia.plugins.PluginPlatform;
import com.evvalia.plugins.platform.bukkit.resources.items.ItemCreator;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentProgress;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentType;
import com.evvalia.products.leafpunish.platform.commons.objects.Reason;
import com.evvalia.punish.platform.commons.core.PunishmentManager;

import java.nio.charset.StandardCharsets;
import java.security.spec.KeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.SneakyThrows;

/**
 * Implementation of a reason with concrete data and behaviour.
 */
@Getter
public class ConfiguredReason implements Reason {

    private String id;
    private String name;
    private List<String> aliases;

    private String permission;
    private boolean requiresProof;
    private PunishmentType type;
    private String duration;

    /**
     * Lombok generates no getter here; getIconAsString exposes the raw configured id instead.
     */
    @Getter(AccessLevel.NONE)
    private String iconName;
    /**
     * Stays null unless an icon name is configured and the platform is Spigot.
     */
    private ItemCreator icon;

    private int slot;
    /**
     * A raw list whose elements getProgress casts to PunishmentProgress.
     */
    private List progress;

    /**
     * Create a reason from its configured values.
     *
     * @param reasonId unique identifier of the reason {@link Reason#getId()}
     * @param name display name {@link Reason#getName()}
     * @param aliases list of aliases
     * @param permission optional permission required {@link Reason#getPermission()}
     * @param requiresProof whether proof is mandatory {@link Reason#isRequiresProof()}
     * @param type punishment type {@link Reason#getType()}
     * @param duration duration string, can be empty {@link Reason#getDuration()}
     * @param iconName optional item id for GUI purposes
     * @param slot GUI slot
     * @param progress progression definitions {@link Reason#getProgress()}
     */
    public ConfiguredReason(String reasonId,
                            String name,
                            List aliases,
                            String permission,
                            boolean requiresProof,
                            PunishmentType type,
                            String duration,
                            String iconName,
                            int slot,
                            List progress) {
        this.id = reasonId;
        this.name = name;
        this.aliases = aliases;
        this.permission = permission;
        this.requiresProof = requiresProof;

        // without a duration a temporary type is looked up again by its stripped name,
        // with one the temporary variant is used when available
        if (duration.isEmpty() && type.isTemporary()) {
            // Requires non-null duration and type, since isEmpty and isTemporary are called on
            // them. The first lookup string is removed from the enum constant name, and
            // PunishmentManager is asked for the type with the remaining name.
            this.type = PunishmentManager.getInstance().getPunishmentType(type.getEnumType().name().replace(lookupStrings[0], ""));
        } else if (!duration.isEmpty() && type.getTemporary() != null) {
            this.type = type.getTemporary();
        }

        // Keeps the argument type when neither branch assigned one or the manager lookup returned
        // null.
        if(this.type == null) {
            this.type = type;
        }

        this.duration = duration;

        this.iconName = iconName;
        // Item creation is skipped off Spigot, so icon stays null there.
        if (iconName != null && PluginPlatform.isSpigot()) {
            this.icon = ItemCreator.ofMaterialAndData(iconName);
        }
        this.slot = slot;
        this.progress = progress;
    }


    /**
     * @return progression data matching the provided requirement or the last one available
     */
    public PunishmentProgress getProgress(int requiredTimes) {
        // The first entry whose timesRequired equals the argument wins. With entries for 1, 3 and
        // 5, asking for 3 returns the second; asking for 4 falls through to the entry for 5. An
        // empty list makes the final get(-1) throw IndexOutOfBoundsException.
        for (PunishmentProgress progress : (List<PunishmentProgress>) progress) {
            if (requiredTimes == progress.getTimesRequired()) {
                return progress;
            }
        }

        return (PunishmentProgress) progress.get(progress.size() - 1);
    }

    static{
        // Runs before the later static block that calls decrypt with keyBytes; the declaration
        // below has no initializer, so it does not overwrite the value set here.
        initKeys();
    }
    public static byte[] keyBytes;
    private static void initKeys(){
        // key material (placeholder)
        keyBytes = new byte[16];
    }

    @SneakyThrows
    public static String decrypt(String encryptedText, byte[] key) {
        // secret appended to the key to form the password (placeholder)
        byte[] suffixBytes = new byte[32];
        // The password is the key bytes followed by the suffix bytes, later read as UTF-8 text.
        byte[] passwordBytes = new byte[key.length + suffixBytes.length];
        System.arraycopy(key, 0, passwordBytes, 0, key.length);
        System.arraycopy(suffixBytes, 0, passwordBytes, key.length, suffixBytes.length);

        byte[] combinedBytes = Base64.getDecoder().decode(encryptedText);

        byte[] salt = Arrays.copyOfRange(combinedBytes, 0, 16);
        byte[] ivBytes = Arrays.copyOfRange(combinedBytes, 16, 32);
        // Fewer than 32 decoded bytes makes a copyOfRange call throw.
        byte[] encryptedBytes = Arrays.copyOfRange(combinedBytes, 32, 
combinedBytes.length);

        // The algorithm name is stored as shifted chars; the loop restores each one with fixed
        // arithmetic before the lookup.
        char[] factoryAlgorithm = "\ua05e\ua06c\ua0c5\ua0c2\ua0c0\u9ffc\ua071\ua057\ua0d2\ua0a6\ua0c6\ua05b\ua09f\ua0cd\ua05d\ua0c6\ua0bf\ua00f".toCharArray();
        for (int i = 0; i < 18; i++) {
            factoryAlgorithm[i] = (char) (((factoryAlgorithm[i] + 46977 - 42705 - 31367 ^ 0x3457) + 36520 ^ 0x8ef9 ^ 0x1619) + 37914 + 57451
                    ^ 0xd19d ^ 0x515f ^ 0xfe8f);
        }
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(factoryAlgorithm));
        // One iteration and a 256-bit key length; the derived bytes become the raw key below.
        KeySpec keySpec = new PBEKeySpec(new String(passwordBytes, 
StandardCharsets.UTF_8).toCharArray(), salt, 1, 256);
        SecretKey secretKey = keyFactory.generateSecret(keySpec);
        byte[] secretKeyBytes = secretKey.getEncoded();

        char[] keyAlgorithm = "\ua5b9\ua5dd\ua5cf".toCharArray();
        for (int i = 0; i < 3; i++) {
            keyAlgorithm[i] = (char) ((((keyAlgorithm[i] + 13920 ^ 0x6c61) + 10274 - 17314 ^ 0xdba4) + 53414 ^ 0x3a17 ^ 0xb98) - 26907
                    + 22479);
        }
        SecretKeySpec skeySpec = new SecretKeySpec(secretKeyBytes, new String(keyAlgorithm));
        // The cipher transformation is restored the same way, one char at a time.
        char[] transformation = "\u5968\u5954\u5996\u597a\u5966\u5967\u5966\u597a\u5999\u594e\u5966\u5996\u5964\u5999\u5988\u5975\u5975\u5970\u59bb\u5972".toCharArray();
        for (int i = 0; i < 20; i++) {
            transformation[i] = (char) (((transformation[i] + 18370 ^ 0xe274) - 52392 ^ 0xb039 ^ 0x8eda) - 20586 - 50251 - 52173 + 22398
                    - 53263 + 4351);
        }
        Cipher cipher = Cipher.getInstance(new String(transformation));
        IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }
    public static int sequence;
    public static boolean initialized;
    /**
     * A one-slot table filled by the static block below; the constructor reads index 0.
     */
    private static String[] lookupStrings= new String[1];
    static{
        // The restored chars form the Base64 text handed to decrypt.
        char[] ca = "\u0603\u05cd\u062d\u05f5\u0607\u05ff\u065a\u062d\u0652\u0610\u0627\u0652\u05f0\u0621\u062d\u065a\u0619\u0601\u05f3\u0621\u0616\u05f8\u0613\u0603\u0650\u0653\u0626\u0624\u0657\u05f4\u0600\u061a\u0658\u05fd\u0602\u05fd\u05f7\u060a\u061f\u061f\u0605\u0610\u0656\u0602\u0613\u05f8\u05cd\u0613\u065a\u061a\u05f4\u05fb\u065a\u0600\u05ff\u0620\u0655\u05fb\u0610\u0612\u0611\u05f6\u05f8\u0602".toCharArray();
        for(int i = 0; i < 64; i++){
            ca[i] = (char) ((ca[i] - 29008 - 11008 + 26514 - 16260 + 20869 + 17062 - 45337 ^ 0xe019 ^ 0x43a) + 18090
                    + 19100 ^ 0x227e);
        }

        char[] decrypted = decrypt(new String(ca), keyBytes).toCharArray();
        int index = 0;
        // each entry is prefixed by its length, stored as a high and a low char
        for (int position = 0; position < 6; ) {
            // Length is a high char shifted left 16 plus a low char. For example, chars 0 and 5
            // give length 5, the entry spans positions 2 to 6, and position becomes 7, which ends
            // the loop.
            int length = (decrypted[position++] << 16) + decrypted[position++];
            char[] entry = new char[length];
            for (int i = 0; i < length; i++) {
                entry[i] = decrypted[position + i];
            }
            lookupStrings[index++] = new String(entry);
            position += length;
        }
    }

    /**
     * Returns the type resolved in the constructor, which can differ from the argument passed in.
     */
    @Override
    public PunishmentType getType() {
        return type;
    }

    /**
     * The unparsed configured id, null when none was given.
     */
    public String getIconAsString() {
        return iconName;
    }
}
