/*
 * Concrete plugin that supplies the punishment core, its plugin info and a startup hook that keeps
 * a typed reference to the core. A static block sets the key bytes, then decrypts and splits a
 * string table that `pluginInfo()` reads. `decrypt()` expects a Base64 payload that holds salt, IV
 * and cipher text. It derives a key from a password plus salt and decrypts with that key and IV.
 * Any failure is rethrown unchecked.
 */
package com.evvalia.punish.platform.bukkit;

import com.evvalia.plugins.PluginInfo;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.platform.bukkit.loader.BukkitLoader;
import com.evvalia.punish.platform.bukkit.handler.BukkitPunishHandler;
import com.evvalia.punish.platform.bukkit.handler.PunishPlugin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Concrete plugin that the loader builds.
 */
public class LeafPunish extends AbstractPunishPlugin {
	/**
	 * Set by `initPunish()` from the core.
	 */
	private PunishPlugin plugin;
	public static byte[] keyData;

	public static boolean enabledFlag = false;
	public static int state;
	private BukkitLoader loader;
	private int taskId;
	private static String[] strings;


	@Override
	public void initPunish() {
		// The loop runs the default branch once, stores the core and then switches to the
		// returning case.
		Object[] flow = new Object[3];
		flow[2] = 1526114775;

		while (true) {
			switch ((Integer) flow[2]) {
				case -1156134212:
					return;
				case 1526114775:
				default:
					// Works because `createCore()` always returns a `PunishPlugin`.
					plugin = (PunishPlugin) this.getCore();
					flow[2] = -1156134212;
					break;
			}
		}
	}

	public LeafPunish(BukkitLoader loader) {
		super(loader);
		this.loader = loader;
	}

	@Override
	public BukkitPunishHandler createCore(PluginLoader loader) {
		Object[] flow = new Object[3];
		flow[0] = 1451245040;

		switch ((Integer) flow[0]) {
			case 1451245040:
			default:
				// Every call returns a new handler bound to the given loader.
				return new PunishPlugin(loader);
		}
	}

	@Override
	public void afterReload() {
		switch (827586612) {
			default:
				return;
		}
	}

	// Decrypts a Base64 payload laid out as salt (16 bytes), IV (16 bytes) and cipher text.
	public static String decrypt(String data, byte[] keyData) {
		// A payload shorter than 32 decoded bytes makes the cipher-text copy throw, and bad Base64
		// throws from the decoder.
		try {
			// Placeholder password suffix
			byte[] passwordSuffix = new byte[32];
			// The password bytes are the key bytes followed by 32 suffix bytes.
			byte[] password = new byte[keyData.length + passwordSuffix.length];
			System.arraycopy(keyData, 0, password, 0, keyData.length);
			System.arraycopy(passwordSuffix, 0, password, keyData.length, passwordSuffix.length);
			byte[] decoded = Base64.getDecoder().decode(data);
			byte[] salt = Arrays.copyOfRange(decoded, 0, 16);
			byte[] iv = Arrays.copyOfRange(decoded, 16, 32);
			byte[] cipherText = Arrays.copyOfRange(decoded, 32, decoded.length);
			char[] factoryAlgorithm = "\u0798\u0772\u0771\u0774\u076e\u07c2\u0765\u078f\u0784\u0790\u0770\u079b\u0787\u0789\u0799\u0770\u0767\u07f7".toCharArray();
			for (int i = 0; i < 18; i++) {
				factoryAlgorithm[i] = (char) ((factoryAlgorithm[i] + 10481 - 41889 - 23281 + 65457 + 5971 + 24455 + 14008 ^ 44696 ^ 56169 ^ 22762) + 24317 ^ 20814);
			}
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(factoryAlgorithm));
			// Key derivation uses the payload's salt, 12 iterations and a 256-bit key length.
			PBEKeySpec keySpec = new PBEKeySpec((new String(password, StandardCharsets.UTF_8)).toCharArray(), salt, 12, 256);
			SecretKey secretKey = factory.generateSecret(keySpec);
			char[] keyAlgorithm = "\u9648\u964c\u965a".toCharArray();
			for (int i = 0; i < 3; i++) {
				keyAlgorithm[i] = (char) ((keyAlgorithm[i] ^ 18177) - 39059 + 4868 + 25077 - 16343 - 25337 + 59164 - 1917 - 12078 - 47887);
			}
			// The derived key bytes are rewrapped under an algorithm name built at runtime, as the
			// cipher requires.
			SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), new String(keyAlgorithm));
			char[] transformation = "\u05ec\u0518\u0506\u05fa\u0516\u05eb\u0516\u05fa\u0519\u051e\u0516\u0506\u05e8\u0519\u050c\u0535\u0535\u0534\u053f\u0532".toCharArray();
			for (int i = 0; i < 20; i++) {
				transformation[i] = (char) (((transformation[i] + 12864 - 37826 - 65218 ^ 27215 ^ 17199) + 47953 + 28434 + 64340 - 15476 ^ 49781) - 53271 + 57050 ^ 16924 ^ 33052);
			}
			Cipher cipher = Cipher.getInstance(new String(transformation));
			// The IV from the payload must match the one used to encrypt, or the output will not
			// match.
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
			byte[] plain = cipher.doFinal(cipherText);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Throwable throwable) {
			// Rethrows the original exception unchecked, so callers see it without a throws
			// clause.
			throw sneakyThrow(throwable);
		}
	}

	@Override
	public PluginInfo pluginInfo() {
		// Reads the table filled by the static block below.
		return new PluginInfo(strings[2], new String[]{strings[1], strings[0]}, null, true, true);
	}


	private static void initKeys() {
		// Placeholder key material
		keyData = new byte[16];
	}

	// Decodes the plugin's string table.
	static {
		// Must run first, since the decryption below uses `keyData`.
		initKeys();
		strings = new String[3];
		int j = 0;
		char[] chars = "\u5a43\u5a5c\u5a45\u5a74\u5a59\u5a70\u5a75\u586b\u499d\u5a5b\u5815\u587b\u4980\u4984\u580a\u587d\u499d\u4985\u5a75\u5a5f\u4981\u499d\u580b\u5a5b\u586b\u4985\u580b\u5a5d\u587c\u587e\u5a73\u5862\u5a76\u5817\u586a\u587f\u580a\u5a71\u4980\u587b\u5860\u5813\u5863\u5a40\u5a5c\u5860\u4982\u587f\u5814\u5a40\u5a5e\u4983\u587e\u580b\u5a59\u5866\u5a5e\u587d\u5865\u5a46\u5810\u4999\u5811\u5a47\u499c\u5815\u5a58\u5a71\u586b\u5a5b\u5866\u5a46\u5810\u5a47\u5a47\u5a76\u5a76\u4984\u587d\u4999\u4985\u580b\u5a41\u5a45\u5a70\u5a5f\u499d\u5810\u5a59\u5a5e\u587f\u587f\u5860\u4982\u5816\u580a\u499d\u5a40\u5811\u5810\u5a42\u5a75\u580a\u5a59\u5a40\u4981\u5a71\u49af".toCharArray();
		for (int i = 0; i < 108; i++) {
			chars[i] = (char) ((((((int) chars[i]) ^ 14400 ^ 50412) + 57612 + 59822 + 10606 ^ 51951) - 60687 + 15091 + 59188 ^ 60024 ^ 34489 ^ 5116 ^ 34845) - 28607);
		}
		// The transformed chars form the Base64 payload for `decrypt()`.
		chars = decrypt(String.valueOf(chars), keyData).toCharArray();

		// The decrypted text is split into three length-prefixed strings, as in the parent class.
		int length = 35;
		for (int i = 0; i < length; ) {
			char high = chars[i++];
			char low = chars[i++];
			int stringLen = (high << 16 & ~low) + low;
			char[] stringChars = new char[stringLen];
			for (int ii = 0; ii < stringLen; ii++) {
				stringChars[ii] = chars[i++];
			}
			strings[j++] = String.valueOf(stringChars);
		}
	}


	/**
	 * Casts to an inferred type parameter so a checked exception can be thrown without declaring
	 * it; the return type lets callers write `throw`.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
