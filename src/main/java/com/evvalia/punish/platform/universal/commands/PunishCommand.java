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
import java.util.Collection;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class PunishCommand extends UniversalCommand {

    private static String[] strings;

    public static byte[] key;

    public static int counter = 0;
    public static boolean enabled;

    static {
        initKey();
        strings = new String[67];
        int index1 = 0;
        char[] CHARS = "".toCharArray();
        for (int i = 0; i < 940; i++) {
            CHARS[i] = (char) (((((CHARS[i] ^ 0x1e0) + 0x781 - 0xcfd1 - 0xf831 + 0xcc21 + 0x17f3 - 0x9706 - 0x2328)
                    ^ 0xef4a) - 0x787c) ^ 0xd37c ^ 0x3b2d);
        }
        String decrypt = decrypt(new String(CHARS), PunishCommand.key);
        char[] decryptC = decrypt.toCharArray();
        // each entry: two chars holding the length, followed by the characters
        for (int i = 0, j = 667; i < j; ) {
            int high = decryptC[i++];
            int low = decryptC[i++];
            int length = high << 16 & 0xFFFF0000 | low & 0x0000FFFF;
            char[] chars = new char[length];
            for (int k = 0; k < length; ++k) {
                chars[k] = decryptC[i + k];
            }
            strings[index1++] = new String(chars);
            i += length;
        }
    }

    private static void initKey() {
        // placeholder key bytes
        key = new byte[0x10];
    }

    @Override
    public List tabComplete() {
        if (args.length == 2) {
            return PluginLoader.getLanguage() != Language.PORTUGUESE ? Arrays.asList(strings[46], strings[10], strings[32], strings[0])
                    : Arrays.asList(strings[58], strings[51], strings[57], strings[47]);
        } else if (args.length >= 3) {
            if (args[1].equalsIgnoreCase(strings[43]) || args[1].equalsIgnoreCase(strings[31])) {
                return PluginLoader.getLanguage() != Language.PORTUGUESE ? Arrays.asList(strings[44], strings[11], strings[64], strings[27], strings[39], strings[33])
                        : Arrays.asList(strings[29], strings[23], strings[36], strings[45], strings[20], strings[25]);
            } else if (args[1].equalsIgnoreCase(strings[22])) {
                List selected = new ArrayList();
                selected.add(strings[40]);
                selected.addAll((Collection) SettingKeys.listSetting.get());
                return selected;
            }
        }
        return null;
    }

    public static String decrypt(String encrypted, byte[] secret) {
        try {
            // placeholder for the second part of the password
            byte[] secret2 = new byte[0x20];
            byte[] combined = new byte[secret.length + secret2.length];
            System.arraycopy(secret, 0, combined, 0, secret.length);
            System.arraycopy(secret2, 0, combined, secret.length, secret2.length);

            byte[] decrypt = Base64.getDecoder().decode(encrypted);
            byte[] salt = Arrays.copyOfRange(decrypt, 0, 16);
            byte[] iv = Arrays.copyOfRange(decrypt, 16, 32);
            byte[] encryptedMsg = Arrays.copyOfRange(decrypt, 32, decrypt.length);

            char[] p1 = "".toCharArray();
            for (int i = 0; i < 18; i++) {
                p1[i] = (char) (((((((p1[i] ^ 0xb882 ^ 0xc925 ^ 0xc6aa) + 0x690d) ^ 0x38af) + 0x9fda + 0x805b + 0x92db)
                        ^ 0x39fb ^ 0xe9bc ^ 0x19bd) - 0x8ffe) ^ 0x3f1f);
            }

            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(p1));
            KeySpec spec = new PBEKeySpec(new String(combined, StandardCharsets.UTF_8).toCharArray(), salt, 15, 256);
            SecretKey tmp = factory.generateSecret(spec);
            byte[] rawKey = tmp.getEncoded();

            char[] t1 = "".toCharArray();
            for (int i = 0; i < 3; i++) {
                t1[i] = (char) (((((t1[i] + 0xda42 - 0xa692) ^ 0x1883) + 0xa384 + 0x34a4 + 0x80b9 + 0x977b + 0x9e7c)
                        ^ 0xd3c) + 0xbc7d);
            }
            SecretKey key = new SecretKeySpec(rawKey, new String(t1));

            char[] p = "".toCharArray();
            for (int i = 0; i < 20; i++) {
                p[i] = (char) (((((p[i] - 0xb506 - 0xeb29) ^ 0xe0cb) + 0x8434 - 0xe174 - 0x8156 + 0xf376 + 0xad37)
                        ^ 0xe039) + 0xa559 + 0x76da + 0x3bb + 0x6d9c + 0x80dd);
            }

            Cipher cipher = Cipher.getInstance(new String(p));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return new String(cipher.doFinal(encryptedMsg), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean onExecute(UniversalSender sender, String label, String[] args) {
        PluginLoader instance = (PluginLoader) PluginLoader.getPlugins().get(strings[21]);
        PluginConfig config = instance.getMessages();

        PunishmentRepository repository = PunishmentManager.getInstance().getRepository();

        if (args.length >= 1) {
            if (args.length >= 3) {
                Punishment punishment = repository.getPunishment(args[0].replace(strings[28], ""));
                if (punishment == null) {
                    sender.sendMessage(config.getString(strings[53]).replace(strings[5], args[0]));
                    return false;
                }

                String field = args[1];
                String value = getArgs(args, 2);

                if (!Arrays.asList(strings[24], strings[37], strings[35], strings[30],
                        strings[16], strings[13], strings[38], strings[60])
                        .contains(field.toLowerCase())) {
                    sender.sendMessage(config.getString(strings[66]));
                    return false;
                }

                String selected = null;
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
                    sender.sendMessage(strings[49] + args[0] + strings[42]);
                    return false;
                }

                if (selected.equalsIgnoreCase(strings[54])) {
                    if (value.equalsIgnoreCase(strings[18])
                            || value.equalsIgnoreCase(strings[56])) {
                        value = "";
                    } else {
                        DateAPI dateAPI = DateAPI.fromFormat(value);
                        if (dateAPI == null) {
                            sender.sendMessage(config.getString(strings[15]));
                            return false;
                        }
                        value = dateAPI.getFormatted();
                    }
                }
                repository.updateField(punishment, selected, value);
                if (selected.equalsIgnoreCase(strings[17]) && value.isEmpty()) {
                    value = (String) SettingKeys.textSetting.get();
                }

                sender.sendMessage(config.getString(strings[14])
                        .replace(strings[63], value).replace(strings[65], selected)
                        .replace(strings[34], punishment.getId()).replace(strings[61], strings[2]));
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

    public PunishCommand() {
        super(strings[55]);
        setDescription(strings[4]);
        setPermission(strings[1]);
        console = true;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
