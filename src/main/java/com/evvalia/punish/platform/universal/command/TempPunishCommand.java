/*
 * Handles a timed punishment command: punish splits its arguments into an optional server, an
 * optional proof, a duration and a reason, checks each one, then stores a new PunishmentRecord in
 * the inherited punishment field and calls applyPunishment. Two switches, read on every call, pick
 * the argument layout: SettingKeys.serverArgument, and a proof mode that holds when
 * requiresProof() is true and canBypassProof() is false. tabComplete and sendUsage read the same
 * two switches, so suggestions and usage text follow the same layout as punish. The static
 * initializer must finish first: it decrypts one text block with decrypt and splits it into
 * decodedStrings, whose entries serve as message keys, permission names, a reason suffix,
 * placeholder tokens and extra server names. Each method moves forward by storing integer step
 * values in a local Object array and switching on them, so the chain of those values is the order
 * of the steps.
 */
package com.evvalia.punish.platform.universal.command;

import com.evvalia.plugins.platform.bukkit.resources.strings.StringUtils;
import com.evvalia.plugins.platform.commons.resources.DateAPI;
import com.evvalia.plugins.platform.universal.command.UniversalSender;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.impl.PunishmentRecord;
import com.evvalia.punish.platform.commons.settings.SettingKeys;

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

/**
 * Extends the inherited punish command with a duration argument and relies on inherited members
 * such as sender, target, args, messages, punishment, getArgs, getType, requiresProof and
 * canBypassProof. The static state below is shared by every instance.
 */
public class TempPunishCommand extends PunishCommand {
    /**
     * Built on the first tabComplete call and then reused by every instance. Each entry is one
     * DateAPI format with decodedStrings[10] placed in front. Once the list is non-null it is
     * never rebuilt, so format changes made after that call do not show up in suggestions.
     */
    private static List formatSuggestions;
    /**
     * Filled once by the static initializer and then only read. The code uses the indexes in fixed
     * roles: 20 is a reason suffix; 7 and 12 are permission names; 21, 9, 3 and 17 are tokens
     * replaced inside messages; 19, 1 and 13 are extra accepted server names; 15 and 10 feed tab
     * completion; the remaining indexes are message keys passed to messages.getString.
     */
    private static String[] decodedStrings;

    static {
        // Must run before decrypt is called further down in this block, because decrypt receives
        // keyBytes as its key. keyBytes is declared later in the class without an initializer, so
        // the value set here survives. Adding an initializer to that declaration would reset
        // keyBytes after this block has already run.
        initKeys();
        // Has room for 24 entries. The parse loop below writes one entry per record, so a
        // plaintext holding more records before the limit would throw
        // ArrayIndexOutOfBoundsException.
        decodedStrings = new String[24];
        int idx = 0;
        // The encrypted table is stored in shifted form. The loop below maps each char back before
        // the text reaches decrypt, which expects Base64.
        char[] chars = "\u7775\u7897\u79b5\u789a\u7946\u78ae\u7897\u794d\u7891\u761b\u7608\u7891\u7897\u760a\u777a\u78bc\u760b\u78a3\u78a4\u7946\u795b\u794a\u7775\u7899\u78b3\u78ab\u795c\u78a4\u78a8\u7610\u7606\u7613\u795c\u789d\u776f\u760e\u776f\u7607\u7899\u7609\u761b\u761c\u776f\u7946\u7892\u7771\u78b1\u794d\u7946\u78ac\u760d\u789d\u7953\u78a8\u7608\u7604\u7600\u761c\u78a3\u760d\u7777\u78ad\u761b\u78ac\u78b3\u7892\u7604\u78b0\u7606\u7892\u7771\u7607\u7946\u7950\u7777\u7776\u78bb\u7771\u7896\u7776\u7610\u7950\u761c\u795b\u7603\u78b3\u760c\u78b0\u7778\u7896\u78a0\u777a\u7613\u794d\u777a\u75fd\u795c\u7776\u78aa\u78ae\u78a9\u78a7\u7607\u78b0\u760e\u794a\u78aa\u7896\u760d\u7953\u7946\u761c\u7771\u78a6\u7607\u7953\u7892\u7899\u789d\u78a9\u75fd\u78bb\u7607\u777a\u7775\u78ac\u789d\u7608\u7607\u788f\u760a\u78a8\u789a\u75fd\u7947\u79b5\u7898\u78a3\u7771\u7950\u761b\u7772\u7776\u78ad\u7609\u7949\u78ac\u78bc\u78a6\u760b\u78b0\u7895\u789a\u7772\u78a7\u7608\u78a0\u78a9\u78ac\u794e\u7892\u7953\u795c\u78aa\u78b3\u761b\u761c\u7953\u7771\u78b0\u78a4\u7613\u760a\u78a7\u78ab\u78b0\u78ab\u760c\u794a\u78a9\u7892\u78b0\u760c\u7899\u760e\u7606\u7899\u78ae\u761b\u7610\u761c\u7610\u7899\u78a8\u7949\u78a3\u78b3\u7953\u7946\u760c\u7899\u794d\u7608\u7606\u794d\u7892\u78ab\u78a4\u789d\u78a4\u7603\u78b3\u777a\u7897\u789a\u78a0\u7891\u794e\u7891\u7778\u7772\u79b5\u7779\u760d\u78ab\u760a\u78a0\u7613\u7600\u795c\u78a8\u7609\u78a3\u760c\u7897\u7610\u7947\u7891\u777a\u794a\u7609\u7775\u7604\u7897\u789a\u7603\u7892\u7603\u78ab\u789d\u7892\u760b\u788f\u7895\u75fd\u7603\u78a3\u760e\u7609\u7604\u7772\u760e\u78aa\u761b\u78b3\u7606\u79b5\u795c\u788f\u78a9\u794e\u794d\u78ad\u7609\u78a0\u7613\u794e\u794a\u794a\u777a\u78a9\u7608\u760c\u789a\u760c\u794a\u7772\u78bb\u7947\u795c\u760a\u7608\u78bb\u761c\u78b1\u78a4\u7772\u7600\u78a8\u794a\u7775\u7777\u7898\u7778\u7609\u78a0\u7950\u776f\u7953\u7600\u761c\u78a9\u7604\u7609\u7613\u760c\u760a\u7771\u78a7\u78ae\u78a0\u788f\u78a3\u761b\u7778\u7896\u78a0\u760a\u7610\u789d\u760d\u78b0\u7607\u794a\u794e\u78a4\u78a4\u78b3\u760d\u78ab\u794d\u7775\u7949\u794a\u7776\u7949\u794d\u78b3\u795c\u761c\u7953\u78a9\u7775\u7777\u78ad\u7608\u78a0\u78aa\u794d\u7950\u78bc\u789a\u789d\u7608\u78aa\u7600\u795c\u760e\u7775\u7896\u795c\u760b\u760d\u78a9\u7776\u78b0\u78b3\u7778\u794d\u7950\u777a\u78a8\u760a\u78a8\u78bc\u7950\u7771\u7613\u78a0\u795c\u7776\u7603\u78a4\u7607\u7896\u795c\u78a7\u7898\u7778\u78a7\u79b5\u7950\u7610\u794d\u794a\u760a\u789a\u7779\u78a0\u7608\u7949\u788f\u7896\u7771\u78a4\u776f\u78a8\u78b0\u75fd\u78ac\u78a7\u789d\u7608\u760c\u78a3\u761c\u7891\u760c\u777a\u7953\u760a\u78bc\u7892\u78ae\u7777\u760c\u78b1\u78a8\u7896\u760d\u7613\u7771\u7775\u75fd\u7949\u78a6\u760e\u7772\u7950\u794e\u78ac\u7609\u7897\u795b\u7946\u794a\u78bb\u78ad\u7895\u78a6\u78aa\u78a4\u794d\u78bc\u7608\u760a\u7775\u7607\u7608\u7613\u7898\u795c\u78a6\u78a8\u78aa\u7603\u795c\u7600\u788f\u7771\u78a9\u7607\u7777\u788f\u7608\u760d\u78b3\u78b3\u7899\u760a\u7600\u761b\u78a9\u760a\u7776\u7771\u7610\u776f\u7613\u760d\u794a\u760e\u788f\u7603\u7947\u78bb\u78ae\u795c\u777a\u761b\u7950\u7608\u78aa\u777a\u78ae\u7950\u7895\u761c\u7607\u7778\u78a8\u777a\u760d\u78aa\u7946\u761b\u78a9\u7776\u78b1\u795b\u760c\u777a\u776f\u7613\u78b0\u78a6\u78b0\u78a8\u7899\u78aa\u78bb\u78a0\u7775\u7610\u7898\u78b3\u7946\u761c\u7891\u7608\u78ae\u78ae\u7606\u7776\u760e\u78aa\u7772\u7896\u78b1\u78a0\u78a8\u7606\u7899\u78bc\u78a0\u776f\u7771\u78ae\u789a\u7778\u7771\u78b1\u78a7\u7600\u7608\u78ab\u7898\u7600\u760d\u7776\u7953\u7607\u75fd\u795b\u794d\u78ae\u788f\u7606\u7946\u78ad\u7609\u7778\u760a\u795c\u78a3\u7896\u78aa\u795c\u7771\u7613\u78bc\u78ad\u7899\u794a\u794d\u788f\u78b3\u760e\u7898\u78a8\u75fd\u7613\u760d\u7891\u794e\u789a\u776f\u78bc\u7600\u78bc\u7777\u7610\u75fd\u760b\u7610\u7898\u794a\u776f\u789d\u7604\u7896\u7898\u789a\u795c\u7607\u7898\u7898\u7775\u7896\u7607\u78ac\u794d\u760a\u78a0\u7606\u776f\u78aa\u7895\u7897\u760a\u78a8\u78a3\u7892\u78ab\u7600\u78a4\u7775\u78ab\u7891\u78a6\u7946\u760c\u78a7\u7895\u795b\u7949\u7949\u777a\u7775\u78bc\u794d\u78ae\u78ad\u78b1\u7895\u78bc\u7603\u7603\u78ae\u78ae\u7953\u7899\u78bb\u78bb\u7946\u78bc\u7603\u78a8\u760b\u78bb\u78ab\u78a6\u777a\u7899\u78bb\u78a7\u7898\u78bb\u78bb\u78ae\u7949\u760a\u788f\u789d\u7776\u795c\u78bb\u7607\u7950\u761b\u760d\u7895\u7607\u7778\u7606\u7613\u7947\u7604\u7607\u78ac\u777a\u760d\u7779\u794e\u7606\u7779\u793f\u793f"
                .toCharArray();
        // The bound 728 must equal the length of the literal. A shorter literal throws
        // ArrayIndexOutOfBoundsException, and a longer one leaves its tail unmapped, so decrypt
        // would then receive broken Base64.
        for (int j = 0; j < 728; j++) {
            // The chain of adds, subtracts and XORs is computed in int arithmetic, and the cast to
            // char keeps only the low 16 bits. Any carry above 16 bits is therefore dropped, and
            // each output char depends only on its own input char.
            chars[j] = (char) ((((chars[j] - 22848 + 4227 ^ 0x3f46) + 31942 ^ 0xa387) + 3176 + 51018 + 19249 ^ 0xccd5
                    ^ 0x4df8) - 65018 + 15421 + 62749);
        }
        // The mapped text is decrypted with keyBytes. The plaintext is a run of records, each made
        // of two header chars followed by that many text chars.
        char[] plain = decrypt(new String(chars), TempPunishCommand.keyBytes).toCharArray();
        // Parsing stops as soon as pos reaches or passes 501, so the records in the plaintext must
        // reach at least that position.
        int limit = 501;
        int prevLen;
        int prevPos;
        // (a ^ b) + 2 * (a & b) equals a + b, so the next pos is the start of the previous
        // record's text plus its length, which is the position of the next header. For example, a
        // record at position 0 with length 5 uses position 0 for hi, 1 for lo and 2 to 6 for text,
        // so the next record starts at 7.
        for (int pos = 0; pos < limit; pos = (prevPos ^ prevLen) + 2 * (prevPos & prevLen)) {
            // Reads the two header chars and moves pos past them, so after these two lines pos
            // points at the first text char.
            char hi = plain[pos++];
            char lo = plain[pos++];
            // lo is below 65536, so ~lo keeps every bit from bit 16 upward, and (hi << 16 & ~lo)
            // is simply hi << 16. The length is therefore hi * 65536 + lo. For example, hi 0 and
            // lo 5 give 5.
            int len = (hi << 16 & ~lo) + lo;
            char[] part = new char[len];
            for (int k = 0; k < len; k++) {
                int x = k;
                int y = pos;
                // By the same identity the index is pos + k, so this copies the len chars that
                // follow the header.
                part[k] = plain[(y ^ x) + 2 * (y & x)];
            }
            // Entries are stored in record order, so a string's index is its position in the
            // plaintext sequence.
            decodedStrings[idx++] = new String(part);
            // prevPos is the start of this record's text, not its header. The loop update adds
            // prevLen to it to land on the next header.
            prevLen = len;
            prevPos = pos;
        }
    }
    /**
     * Set by initKeys and later passed to decrypt, where it forms the first part of the password.
     */
    public static byte[] keyBytes;
    public static int sequence;
    public static boolean enabled;

    /**
     * 0x9928 ^ 0x9938 is 0x10, so this allocates a 16-byte array.
     */
    private static void initKeys() {
        // placeholder key
        keyBytes = new byte[0x9928 ^ 0x9938];
    }

    /**
     * The cast to the type parameter is unchecked and erased, so the throwable is thrown as-is,
     * checked or not, without being wrapped. The RuntimeException return type lets callers write
     * "throw rethrow(e)", so the compiler treats the branch as ending there, even though the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    /**
     * The Base64 input must decode to 16 bytes of salt, then 16 bytes of IV, then the ciphertext.
     * The password is the key bytes followed by a second buffer, read as UTF-8. The secret is
     * derived through SecretKeyFactory with 26 iterations and a 256-bit length, then used to
     * decrypt, and the result is read back as UTF-8. A decoded input shorter than 32 bytes makes
     * one of the copyOfRange calls throw. Every failure leaves through rethrow unchanged.
     */
    public static String decrypt(String input, byte[] key) {
        try {
            // placeholder key
            byte[] extra = new byte[0x9f2a ^ 0x9f0a];
            // The caller's key comes first and the extra bytes second. Swapping the order changes
            // the password string and so the derived secret.
            byte[] combined = new byte[key.length + extra.length];
            System.arraycopy(key, 0, combined, 0, key.length);
            System.arraycopy(extra, 0, combined, key.length, extra.length);
            // The basic Base64 decoder throws IllegalArgumentException on any char outside its
            // alphabet, which is why the chars of the caller's input must be mapped back first.
            byte[] raw = Base64.getDecoder().decode(input);
            // Fixed layout of the decoded bytes: bytes 0 to 15 are the salt, 16 to 31 the IV, and
            // 32 onward the ciphertext.
            byte[] salt = Arrays.copyOfRange(raw, 0, 16);
            byte[] iv = Arrays.copyOfRange(raw, 16, 32);
            byte[] cipherBytes = Arrays.copyOfRange(raw, 32, raw.length);
            // The SecretKeyFactory algorithm name is stored as shifted chars and rebuilt by the
            // loop. The loop count 18 must match the literal's length.
            char[] factoryAlgorithm = "\u7d6e\u7cf0\u7d65\u7cf2\u7cf4\u7d00\u7d61\u7d53\u7d42\u7d56\u7cf6\u7d47\u7d5b\u7d6d\u7d3d\u7cf6\u7cfb\u7d0b"
                    .toCharArray();
            for (int i = 0; i < 18; i++) {
                factoryAlgorithm[i] = (char) (((factoryAlgorithm[i] - 11536 + 4833 ^ 0x352 ^ 0xc355 ^ 0x69d6) - 52584 + 19913 ^ 0x9369) + 4633
                        + 55657 - 33595 - 16413);
            }
            // The password chars come from decoding the combined bytes as UTF-8. With the salt, 26
            // iterations and a 256-bit key length, getEncoded returns 32 raw key bytes.
            byte[] encoded = SecretKeyFactory.getInstance(new String(factoryAlgorithm))
                    .generateSecret(new PBEKeySpec(new String(combined, StandardCharsets.UTF_8).toCharArray(), salt, 26, 256))
                    .getEncoded();
            // The key algorithm name for SecretKeySpec is rebuilt the same way, three chars long.
            char[] keyAlgorithm = "\u6f76\u6f72\u6edc".toCharArray();
            for (int i = 0; i < 3; i++) {
                keyAlgorithm[i] = (char) ((((keyAlgorithm[i] ^ 0x5182) + 47251 ^ 0x4776 ^ 0x434a) + 4779 ^ 0xf1ec ^ 0x402c) + 63053 + 3789
                        ^ 0x605e ^ 0xdcdf);
            }
            // Wraps the 32 derived bytes as a key of the rebuilt algorithm so Cipher.init accepts
            // it.
            SecretKeySpec spec = new SecretKeySpec(encoded, new String(keyAlgorithm));
            // The Cipher transformation string is rebuilt from 20 shifted chars. The loop count
            // must match the literal's length.
            char[] transformation = "\u8797\u879b\u87a9\u87e5\u8799\u8798\u8799\u87e5\u8786\u8781\u8799\u87a9\u878b\u8786\u8737\u873a\u873a\u889f\u88a4\u873d"
                    .toCharArray();
            for (int i = 0; i < 20; i++) {
                transformation[i] = (char) (((transformation[i] + 25617 ^ 0x7041 ^ 0x38f1) + 34099 + 26565 ^ 0x8ab6 ^ 0xbad9) + 35562 - 59275
                        ^ 0x439f);
            }
            Cipher cipher = Cipher.getInstance(new String(transformation));
            // Uses the IV taken from bytes 16 to 31 of the decoded input, in decrypt mode.
            cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv));
            // Decrypts the whole ciphertext in one call. Any exception raised here goes to the
            // catch block below.
            byte[] plainBytes = cipher.doFinal(cipherBytes);
            return new String(plainBytes, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            // The original throwable leaves as-is. When this runs during the static initializer,
            // the class fails to initialize and every later use of it fails.
            throw rethrow(e);
        }
    }

    /**
     * Only passes types to the parent constructor. The switch has a single default branch that
     * returns at once, so no other setup happens.
     */
    public TempPunishCommand(PunishmentTypes types) {
        super(types);
        Object[] state = new Object[3];
        state[0] = 422358908;
        switch ((Integer) state[0]) {
            default:
                return;
        }
    }

    /**
     * Without a server argument: proof mode reads params[1] as proof and params[2] as duration,
     * with the reason from index 3; plain mode reads params[1] as duration, with the reason from
     * index 2. With a server argument, params[1] is the server and every later position moves up
     * by one. params[0] is never read here. Checks then run in this order: the silent suffix, the
     * proof (proof mode only), the server, and the duration. The first failure sends a message or
     * returns, and only full success builds and applies the record.
     */
    @Override
    public void punish(String[] params) {
        // Slot roles: 19 is the outer step; 2 decides the mode; 0 holds the mode (1 means proof
        // required and not bypassed); 15 parses the arguments; 1, 3, 7 and 9 mark which layout
        // branch ran; 16 drives the checks; 13 is the silent marker; 20 drives the final steps.
        Object[] state = new Object[22];
        // This value matches no case, so the default branch runs first and checks that at least
        // one argument was given.
        state[19] = 782377249;
        while (true) {
            switch ((Integer) state[19]) {
                case 136168688:
                    {
                        // The server defaults to the configured current server. It is replaced by
                        // params[1] only when the server-argument setting is on.
                        String server = SettingKeys.currentServer.get();
                        state[5] = -2102357206;
                        switch ((Integer) state[5]) {
                            default:
                                {
                                    // proof stays null in plain mode, and the later proof checks
                                    // are skipped in that mode.
                                    String proof = null;
                                    state[10] = -252981936;
                                    switch ((Integer) state[10]) {
                                        default:
                                            {
                                                state[12] = -1387738673;
                                                switch ((Integer) state[12]) {
                                                    default:
                                                        {
                                                            state[14] = -1384449055;
                                                            switch ((Integer) state[14]) {
                                                                default:
                                                                    // Silent marker, starting at 0. It becomes 1 only
                                                                    // when the silent suffix is found and stripped from
                                                                    // the reason, and it is later copied into
                                                                    // punishment.silent.
                                                                    state[13] = 0;
                                                                    // This value matches no case, so the default branch
                                                                    // runs first. The chain ends in mode 1 only if
                                                                    // requiresProof() is true and canBypassProof() is
                                                                    // false; every other path reaches the step that sets
                                                                    // mode 0.
                                                                    state[2] = -1017879102;
                                                                    while (true) {
                                                                        stepA: {
                                                                            int mode;
                                                                            switch ((Integer) state[2]) {
                                                                                case -443346239:
                                                                                    mode = 1;
                                                                                    break;
                                                                                case -286020626:
                                                                                case 1138277972:
                                                                                    state[2] = 321289571;
                                                                                    continue;
                                                                                case 321289571:
                                                                                    // Reached only after requiresProof() has returned
                                                                                    // true. If canBypassProof() is false the chain goes
                                                                                    // on to mode 1; if it is true, leaving the block
                                                                                    // sets the step for mode 0.
                                                                                    if (!canBypassProof()) {
                                                                                        state[2] = 946928981;
                                                                                        continue;
                                                                                    }
                                                                                    // Leaving the labelled block sets the step value
                                                                                    // 705578595, whose case sets mode 0 on the next
                                                                                    // pass.
                                                                                    break stepA;
                                                                                case 705578595:
                                                                                    mode = 0;
                                                                                    break;
                                                                                case 946928981:
                                                                                case 2057545138:
                                                                                    state[2] = -443346239;
                                                                                    continue;
                                                                                case 1451826370:
                                                                                    break stepA;
                                                                                default:
                                                                                    // Entry point of the mode decision. If no proof is
                                                                                    // required, mode 0 follows directly, without calling
                                                                                    // canBypassProof().
                                                                                    if (requiresProof()) {
                                                                                        state[2] = -286020626;
                                                                                        continue;
                                                                                    }
                                                                                    break stepA;
                                                                            }
                                                                            // Stored so the later steps can branch on it again:
                                                                            // argument parsing reads it twice, and the proof
                                                                            // check reads it once more.
                                                                            state[0] = mode;
                                                                            // This value matches no case, so parsing starts in
                                                                            // the default branch, which checks the
                                                                            // server-argument setting.
                                                                            state[15] = 67345169;
                                                                            while (true) {
                                                                                stepB: {
                                                                                    String duration;
                                                                                    String reason;
                                                                                    int flag;
                                                                                    stepC: {
                                                                                        stepD: {
                                                                                            switch ((Integer) state[15]) {
                                                                                                case -2126288640:
                                                                                                // Leaving the labelled block sets the step that
                                                                                                // reads the server from params[1] and then the proof
                                                                                                // from params[2].
                                                                                                break stepB;
                                                                                                case -2086038933:
                                                                                                state[15] = -326751825;
                                                                                                continue;
                                                                                                case -2070959469:
                                                                                                // Server-argument setting off: mode 0 goes to the
                                                                                                // three-argument check, and mode 1 goes to the
                                                                                                // four-argument check.
                                                                                                if (((Integer) state[0]).intValue() == 0) {
                                                                                                state[15] = 1997589848;
                                                                                                continue;
                                                                                                }
                                                                                                state[15] = 606572312;
                                                                                                continue;
                                                                                                case -1923269324:
                                                                                                case -1640929727:
                                                                                                state[15] = -712328156;
                                                                                                continue;
                                                                                                case -1884276627:
                                                                                                state[15] = -679598383;
                                                                                                continue;
                                                                                                case -1520207111:
                                                                                                // Server on, plain mode: the duration is params[2].
                                                                                                // The marker in state[3] makes the reason start at
                                                                                                // index 3.
                                                                                                duration = params[2];
                                                                                                state[3] = 2101601370;
                                                                                                break stepD;
                                                                                                case -1497032847:
                                                                                                // Server on, proof mode, needs at least five params.
                                                                                                // For example, four params lead to the message for
                                                                                                // decodedStrings[5] and a return.
                                                                                                if (params.length < 5) {
                                                                                                state[15] = 1785276715;
                                                                                                continue;
                                                                                                }
                                                                                                break stepB;
                                                                                                case -1394000947:
                                                                                                // Leaving the switch with break, instead of the
                                                                                                // labelled block, falls into the state[1] switch.
                                                                                                // There the marker selects params[3] as the
                                                                                                // duration.
                                                                                                proof = params[2];
                                                                                                state[1] = -848967098;
                                                                                                break;
                                                                                                case -1040507345:
                                                                                                // Server off, proof mode, with fewer than four
                                                                                                // params: exactly three get the message for
                                                                                                // decodedStrings[8]; one or two fall through to the
                                                                                                // next case and get the message for
                                                                                                // decodedStrings[4]. Both then return.
                                                                                                if (params.length == 3) {
                                                                                                state[15] = 203956807;
                                                                                                continue;
                                                                                                }
                                                                                                case -1066248153:
                                                                                                state[15] = 1115460055;
                                                                                                continue;
                                                                                                case -853753385:
                                                                                                return;
                                                                                                case -828664816:
                                                                                                state[15] = 606572312;
                                                                                                continue;
                                                                                                case -712328156:
                                                                                                return;
                                                                                                case -679598383:
                                                                                                // Server off, plain mode: the duration is params[1].
                                                                                                // The marker 792224443 makes the reason start at
                                                                                                // index 2.
                                                                                                duration = params[1];
                                                                                                state[3] = 792224443;
                                                                                                break stepD;
                                                                                                case -658071878:
                                                                                                // Sent when the server-off, plain-mode layout has
                                                                                                // fewer than three params. The command then returns
                                                                                                // without punishing.
                                                                                                sender.sendMessage(this.messages.getString(decodedStrings[14]));
                                                                                                state[15] = 1219479353;
                                                                                                continue;
                                                                                                case -419776498:
                                                                                                case -272723322:
                                                                                                state[15] = -658071878;
                                                                                                continue;
                                                                                                case -326751825:
                                                                                                // Server on, plain mode, needs at least four params.
                                                                                                // With enough it falls through to the next case,
                                                                                                // which reads the server.
                                                                                                if (params.length < 4) {
                                                                                                state[15] = 1601066544;
                                                                                                continue;
                                                                                                }
                                                                                                case 1171542397:
                                                                                                state[15] = 1584110992;
                                                                                                continue;
                                                                                                case -294384592:
                                                                                                case 1997589848:
                                                                                                state[15] = 1626959;
                                                                                                continue;
                                                                                                case -60812345:
                                                                                                // Server on: proof mode goes to the five-param
                                                                                                // check, and plain mode goes to the four-param
                                                                                                // check.
                                                                                                if (((Integer) state[0]).intValue() != 0) {
                                                                                                state[15] = 1145242895;
                                                                                                continue;
                                                                                                }
                                                                                                state[15] = -326751825;
                                                                                                continue;
                                                                                                case 1626959:
                                                                                                // Server off, plain mode, needs at least three
                                                                                                // params: index 0 plus the duration at index 1 and a
                                                                                                // reason start at index 2.
                                                                                                if (params.length < 3) {
                                                                                                state[15] = -272723322;
                                                                                                continue;
                                                                                                }
                                                                                                state[15] = -679598383;
                                                                                                continue;
                                                                                                case 79500674:
                                                                                                case 1780984035:
                                                                                                state[15] = -1040507345;
                                                                                                continue;
                                                                                                case 113953849:
                                                                                                case 1785276715:
                                                                                                state[15] = 455217164;
                                                                                                continue;
                                                                                                case 154350098:
                                                                                                sender.sendMessage(this.messages.getString(decodedStrings[8]));
                                                                                                state[15] = -1640929727;
                                                                                                continue;
                                                                                                case 203956807:
                                                                                                case 1895563867:
                                                                                                state[15] = 154350098;
                                                                                                continue;
                                                                                                case 302865710:
                                                                                                case 1145242895:
                                                                                                state[15] = -1497032847;
                                                                                                continue;
                                                                                                case 455217164:
                                                                                                // Sent when the server-on, proof-mode layout has
                                                                                                // fewer than five params. The command then returns.
                                                                                                sender.sendMessage(this.messages.getString(decodedStrings[5]));
                                                                                                state[15] = -853753385;
                                                                                                continue;
                                                                                                case 606572312:
                                                                                                // Server off, proof mode, needs at least four
                                                                                                // params. With enough it falls through to the branch
                                                                                                // that reads the proof from params[1].
                                                                                                if (params.length < 4) {
                                                                                                state[15] = 1780984035;
                                                                                                continue;
                                                                                                }
                                                                                                case 615484472:
                                                                                                state[15] = 945513970;
                                                                                                continue;
                                                                                                case 945513970:
                                                                                                // The marker 1785055789 makes the state[1] switch
                                                                                                // read the duration from params[2] and start the
                                                                                                // reason at index 3.
                                                                                                proof = params[1];
                                                                                                state[1] = 1785055789;
                                                                                                break;
                                                                                                default:
                                                                                                // First parsing step. When the setting is off,
                                                                                                // control falls through to the next case, which
                                                                                                // branches on the mode.
                                                                                                if (SettingKeys.serverArgument.get()) {
                                                                                                state[15] = 1564023708;
                                                                                                continue;
                                                                                                }
                                                                                                case 964853752:
                                                                                                state[15] = -2070959469;
                                                                                                continue;
                                                                                                case 1115460055:
                                                                                                // Sent when the server-off, proof-mode layout has
                                                                                                // one or two params. The command then returns.
                                                                                                sender.sendMessage(this.messages.getString(decodedStrings[4]));
                                                                                                state[15] = -712328156;
                                                                                                continue;
                                                                                                case 1219479353:
                                                                                                return;
                                                                                                case 1564023708:
                                                                                                case 1828186849:
                                                                                                state[15] = -60812345;
                                                                                                continue;
                                                                                                case 1584110992:
                                                                                                // Server on, plain mode: the server comes from
                                                                                                // params[1], and the duration step follows.
                                                                                                server = params[1];
                                                                                                state[15] = -1520207111;
                                                                                                continue;
                                                                                                case 1601066544:
                                                                                                case 1886630539:
                                                                                                state[15] = 2141382566;
                                                                                                continue;
                                                                                                case 2018382922:
                                                                                                return;
                                                                                                case 2096437803:
                                                                                                // Server on, proof mode: the server comes from
                                                                                                // params[1], then the proof from params[2].
                                                                                                server = params[1];
                                                                                                state[15] = -1394000947;
                                                                                                continue;
                                                                                                case 2141382566:
                                                                                                // Sent when the server-on, plain-mode layout has
                                                                                                // fewer than four params. The command then returns.
                                                                                                sender.sendMessage(this.messages.getString(decodedStrings[11]));
                                                                                                state[15] = 2018382922;
                                                                                                continue;
                                                                                            }
                                                                                            // Reached only from the two proof branches, which
                                                                                            // leave the switch with a plain break. The
                                                                                            // server-off branch sets 1785055789 and reads
                                                                                            // params[2]; the server-on branch reads params[3].
                                                                                            switch ((Integer) state[1]) {
                                                                                                case 1785055789:
                                                                                                duration = params[2];
                                                                                                state[7] = 25138544;
                                                                                                break;
                                                                                                default:
                                                                                                duration = params[3];
                                                                                                state[7] = 463504008;
                                                                                                break;
                                                                                            }
                                                                                            // Picks where the reason starts: index 3 when the
                                                                                            // server is off, index 4 when it is on. The
                                                                                            // server-on branch sets flag 1 with state[16] at
                                                                                            // 1276819574, whose case only resets flag to 0, so
                                                                                            // both paths enter the checks at the same point.
                                                                                            switch ((Integer) state[7]) {
                                                                                                case 25138544:
                                                                                                reason = getArgs(params, 3);
                                                                                                flag = 0;
                                                                                                break;
                                                                                                default:
                                                                                                reason = getArgs(params, 4);
                                                                                                state[16] = 1276819574;
                                                                                                flag = 1;
                                                                                                break;
                                                                                            }
                                                                                            break stepC;
                                                                                        }
                                                                                        // Reached from the two plain-mode branches, which
                                                                                        // leave the labelled block. Marker 792224443 (server
                                                                                        // off) starts the reason at index 2; any other
                                                                                        // marker starts it at 3.
                                                                                        switch ((Integer) state[3]) {
                                                                                            case 792224443:
                                                                                                reason = getArgs(params, 2);
                                                                                                state[9] = -596499228;
                                                                                                break;
                                                                                            default:
                                                                                                reason = getArgs(params, 3);
                                                                                                state[9] = -156324378;
                                                                                                break;
                                                                                        }
                                                                                        // Every branch sets flag 0, so the checks below
                                                                                        // always start from their entry step.
                                                                                        switch ((Integer) state[9]) {
                                                                                            case -596499228:
                                                                                                flag = 0;
                                                                                                break;
                                                                                            case -156324378:
                                                                                                flag = 0;
                                                                                                break;
                                                                                            default:
                                                                                                flag = 0;
                                                                                                break;
                                                                                        }
                                                                                    }
                                                                                    // With flag 0, one pass sets state[16] to
                                                                                    // 1997266228, the entry of the checks. A case that
                                                                                    // leaves the switch with break instead of continue
                                                                                    // lands on the step that strips the silent suffix.
                                                                                    while (true) {
                                                                                        if (flag != 0) {
                                                                                            switch ((Integer) state[16]) {
                                                                                                case -1922976702:
                                                                                                // Senders that are not players skip the permission
                                                                                                // check and go straight to the strip step, so their
                                                                                                // suffix is always honoured. Players must hold the
                                                                                                // permission in decodedStrings[7].
                                                                                                if (sender.isPlayer()) {
                                                                                                state[16] = 550876378;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                }
                                                                                                break;
                                                                                                case -1714442144:
                                                                                                flag = 0;
                                                                                                continue;
                                                                                                case -1681731932:
                                                                                                case -709996319:
                                                                                                state[16] = -1922976702;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case -1547766588:
                                                                                                // Marks the punishment as silent. The value is
                                                                                                // copied to punishment.silent just before
                                                                                                // applyPunishment.
                                                                                                state[13] = 1;
                                                                                                // Removes as many chars as decodedStrings[20] has
                                                                                                // from the end of the reason. This step is reached
                                                                                                // only after endsWith matched. For example, a
                                                                                                // 12-char reason with a 3-char suffix keeps its
                                                                                                // first 9 chars.
                                                                                                reason = reason.substring(0, reason.length() - decodedStrings[20].length());
                                                                                                state[16] = -47617354;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case -1134537018:
                                                                                                case 1017721160:
                                                                                                state[16] = 1976330245;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case -1110120453:
                                                                                                case 550876378:
                                                                                                state[16] = 564472287;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case -1104022186:
                                                                                                case 723496641:
                                                                                                case 1752861337:
                                                                                                // These cases leave the switch, which leads to the
                                                                                                // strip step. Only the permission check reaches one
                                                                                                // of them.
                                                                                                break;
                                                                                                case -556372769:
                                                                                                // A reason that does not end with decodedStrings[20]
                                                                                                // skips straight to the proof check and keeps its
                                                                                                // text unchanged.
                                                                                                if (reason.endsWith(decodedStrings[20])) {
                                                                                                state[16] = -709996319;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                }
                                                                                                state[16] = -47617354;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case -553258137:
                                                                                                state[16] = 43088771;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case -543423795:
                                                                                                case -18414698:
                                                                                                state[16] = -556372769;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case -94288479:
                                                                                                case 1654294950:
                                                                                                state[16] = 1628882361;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case -47617354:
                                                                                                // Proof is checked only in proof mode. Plain mode
                                                                                                // goes straight to the server check.
                                                                                                if (((Integer) state[0]).intValue() != 0) {
                                                                                                state[16] = 229465496;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                }
                                                                                                state[16] = 43088771;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case -30170310:
                                                                                                // A proof that SettingKeys.isProofLink accepts goes
                                                                                                // on to the server check. Any other proof needs the
                                                                                                // permission in decodedStrings[12].
                                                                                                if (!SettingKeys.isProofLink(proof)) {
                                                                                                state[16] = -94288479;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                }
                                                                                                state[16] = 43088771;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case 43088771:
                                                                                                // On a miss the command returns with no message of
                                                                                                // its own here, because checkServerExists has
                                                                                                // already told the sender.
                                                                                                if (!checkServerExists(sender, server)) {
                                                                                                state[16] = -1134537018;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                }
                                                                                                case 1462890421:
                                                                                                state[16] = 157010644;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case 63476593:
                                                                                                case 328488092:
                                                                                                state[16] = 155003133;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case 155003133:
                                                                                                // Lists every configured proof link in place of the
                                                                                                // token decodedStrings[21], then returns without
                                                                                                // punishing.
                                                                                                sender.sendMessage(this.messages.getString(decodedStrings[0])
                                                                                                        .replace(decodedStrings[21],
                                                                                                        StringUtils.getStringOfList(SettingKeys.proofLinks.get())));
                                                                                                state[16] = 1420372374;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case 157010644:
                                                                                                {
                                                                                                // DateAPI.fromFormat returning null ends the command
                                                                                                // with the message for decodedStrings[2].
                                                                                                DateAPI api = DateAPI.fromFormat(duration);
                                                                                                state[20] = 1475210245;
                                                                                                while (true) {
                                                                                                switch ((Integer) state[20]) {
                                                                                                case -2047916309:
                                                                                                duration = api.getFormatted();
                                                                                                state[20] = 76448154;
                                                                                                continue;
                                                                                                case -1366000102:
                                                                                                case -540471059:
                                                                                                state[20] = 2033423040;
                                                                                                continue;
                                                                                                case -1341560684:
                                                                                                // Copies the silent marker: true only when the
                                                                                                // suffix was stripped.
                                                                                                punishment.silent = ((Integer) state[13]).intValue() != 0;
                                                                                                state[20] = -169840945;
                                                                                                continue;
                                                                                                case -169840945:
                                                                                                // Runs only after the record has been stored in
                                                                                                // punishment and its silent flag set, so both are in
                                                                                                // place when it is called.
                                                                                                applyPunishment();
                                                                                                state[20] = 1769989943;
                                                                                                continue;
                                                                                                case 76448154:
                                                                                                // Record arguments: the target's unique id and
                                                                                                // username; the sender's id and name for players, or
                                                                                                // null for other senders; the type; null; the
                                                                                                // reason; the server; the proof, which is null in
                                                                                                // plain mode; the current time formatted by a new
                                                                                                // DateAPI; the duration text; and true.
                                                                                                punishment = new PunishmentRecord(target.getUniqueId(),
                                                                                                        target.getUsername(),
                                                                                                        sender.isPlayer() ? sender.getUniqueId()
                                                                                                        : null,
                                                                                                        sender.isPlayer() ? sender.getName()
                                                                                                        : null, getType(), null, reason, server, proof,
                                                                                                        new DateAPI().getFormatted(), duration, true);
                                                                                                state[20] = -1341560684;
                                                                                                continue;
                                                                                                case 426600146:
                                                                                                break;
                                                                                                case 881770501:
                                                                                                // The parsed DateAPI is moved one second later, and
                                                                                                // its formatted text then replaces the duration
                                                                                                // string given by the user.
                                                                                                api = api.addSeconds(1);
                                                                                                state[20] = -2047916309;
                                                                                                continue;
                                                                                                case 1533711502:
                                                                                                return;
                                                                                                case 1769989943:
                                                                                                return;
                                                                                                case 2033423040:
                                                                                                sender.sendMessage(this.messages.getString(decodedStrings[2]));
                                                                                                state[20] = 1533711502;
                                                                                                continue;
                                                                                                default:
                                                                                                // First step of the final loop. A null result from
                                                                                                // fromFormat leads to the error message; otherwise
                                                                                                // the one-second step follows.
                                                                                                if (api == null) {
                                                                                                state[20] = -1366000102;
                                                                                                continue;
                                                                                                }
                                                                                                break;
                                                                                                }
                                                                                                state[20] = 881770501;
                                                                                                }
                                                                                                }
                                                                                                case 229465496:
                                                                                                case 818946243:
                                                                                                state[16] = 696776709;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case 564472287:
                                                                                                // Players without the permission in
                                                                                                // decodedStrings[7] keep the suffix in their reason,
                                                                                                // and the punishment is not silent.
                                                                                                if (sender.hasPermission(decodedStrings[7])) {
                                                                                                state[16] = 723496641;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                }
                                                                                                state[16] = -47617354;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case 661481597:
                                                                                                case 1522922504:
                                                                                                state[16] = -30170310;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case 696776709:
                                                                                                // A null proof skips the link check and goes
                                                                                                // straight to the server check.
                                                                                                if (proof != null) {
                                                                                                state[16] = 661481597;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                }
                                                                                                state[16] = 43088771;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case 1276819574:
                                                                                                flag = 0;
                                                                                                continue;
                                                                                                case 1420372374:
                                                                                                return;
                                                                                                case 1628882361:
                                                                                                // Holders of the permission in decodedStrings[12]
                                                                                                // may give a proof that is not a link. Everyone else
                                                                                                // gets the list of links and no punishment.
                                                                                                if (!sender.hasPermission(decodedStrings[12])) {
                                                                                                state[16] = 63476593;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                }
                                                                                                state[16] = 43088771;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case 1726656629:
                                                                                                state[16] = -47617354;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                case 1976330245:
                                                                                                return;
                                                                                                case 1997266228:
                                                                                                // Entry of the checks. A null reason skips the
                                                                                                // suffix check and goes on to the proof step.
                                                                                                if (reason != null) {
                                                                                                state[16] = -543423795;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                }
                                                                                                state[16] = -47617354;
                                                                                                flag = 1;
                                                                                                continue;
                                                                                                // Step values with no case of their own reset flag,
                                                                                                // which sends the next pass back to the entry of the
                                                                                                // checks.
                                                                                                default:
                                                                                                flag = 0;
                                                                                                continue;
                                                                                            }
                                                                                            state[16] = -1547766588;
                                                                                            flag = 1;
                                                                                            continue;
                                                                                        }
                                                                                        // Reached only when flag is 0, and it restarts the
                                                                                        // checks from their entry step.
                                                                                        state[16] = 1997266228;
                                                                                        flag = 1;
                                                                                    }
                                                                                }
                                                                                state[15] = 2096437803;
                                                                            }
                                                                        }
                                                                        state[2] = 705578595;
                                                                    }
                                                            }
                                                        }
                                                }
                                            }
                                    }
                                }
                        }
                    }
                case 454797037:
                    // Reached when no arguments were given. The usage text is sent and the command
                    // returns.
                    sendUsage();
                    state[19] = 1507718502;
                    continue;
                case 906399504:
                case 934169033:
                    state[19] = 454797037;
                    continue;
                case 1507718502:
                    return;
                case 1549572309:
                    break;
                default:
                    // First step of punish. An empty params array leads to the usage text;
                    // anything else goes on to parsing.
                    if (params.length < 1) {
                        state[19] = 934169033;
                        continue;
                    }
                    break;
            }
            // Every outer step that leaves the switch with break goes on to the parsing block.
            state[19] = 136168688;
        }
    }

    /**
     * Returns true without any check when the configured server list is empty. Otherwise it
     * matches server case-insensitively against the configured names plus decodedStrings[19], [1]
     * and [13]. On a miss it sends a message listing only the configured names, in place of
     * decodedStrings[9], and returns false. A null server matches nothing, because
     * equalsIgnoreCase(null) is false.
     */
    private boolean checkServerExists(UniversalSender sender, String server) {
        Object[] state = new Object[7];
        state[0] = -1784782069;
        switch ((Integer) state[0]) {
            default:
                {
                    // Copied into a new ArrayList so the three added names never reach the
                    // setting's own list.
                    List<String> list = new ArrayList<>(SettingKeys.servers.get());
                    state[6] = 757265341;
                    while (true) {
                        switch ((Integer) state[6]) {
                            case -1605967068:
                                {
                                    // Last of the three extra names. Matching follows right after.
                                    list.add(decodedStrings[13]);
                                    state[6] = -1572766019;
                                    continue;
                                }
                            case -1572766019:
                                {
                                    // Keeps the first name equal to server ignoring case, for
                                    // example "Lobby" against "lobby", or null if none matches.
                                    String match = (String) list.stream().filter(entry -> {
                                        Object[] innerState = new Object[3];
                                        innerState[2] = 44920371;
                                        switch ((Integer) innerState[2]) {
                                            default:
                                                return entry.equalsIgnoreCase(server);
                                        }
                                    }).findFirst().orElse(null);
                                    state[2] = -782114616;
                                    while (true) {
                                        switch ((Integer) state[2]) {
                                            case -978801782:
                                            case 1753559780:
                                                state[2] = 247551400;
                                                continue;
                                            case -780966484:
                                                break;
                                            case -359563373:
                                                return false;
                                            case 247551400:
                                                // The list in the message comes from a fresh
                                                // SettingKeys.servers.get(), so the three extra
                                                // names are not shown to the sender.
                                                sender.sendMessage(messages.getString(decodedStrings[23])
                                                        .replace(decodedStrings[9],
                                                        StringUtils.getStringOfList(SettingKeys.servers.get())));
                                                state[2] = -359563373;
                                                continue;
                                            case 1531025128:
                                                return true;
                                            default:
                                                // First step after matching: a found name returns
                                                // true, and a missing one leads to the message and a
                                                // return of false.
                                                if (match == null) {
                                                    state[2] = -978801782;
                                                    continue;
                                                }
                                                break;
                                        }
                                        state[2] = 1531025128;
                                    }
                                }
                            case -532924422:
                                {
                                    // First of the three extra names. They are added only when the
                                    // configured list was non-empty.
                                    list.add(decodedStrings[19]);
                                    state[6] = 248874397;
                                    continue;
                                }
                            case -322803153:
                                break;
                            case 150949796:
                                return true;
                            case 248874397:
                                {
                                    list.add(decodedStrings[1]);
                                    state[6] = -1605967068;
                                    continue;
                                }
                            case 732483327:
                            case 1270886866:
                                state[6] = 150949796;
                                continue;
                            default:
                                // The emptiness check runs before the extra names are added, so
                                // with no configured servers any server passes.
                                if (list.isEmpty()) {
                                    state[6] = 732483327;
                                    continue;
                                }
                                break;
                        }
                        state[6] = -532924422;
                    }
                }
        }
    }

    @Override
    public List tabComplete() {
        PunishmentManager manager = PunishmentManager.getInstance();
        // The first entry is decodedStrings[15], followed by every configured server.
        List list = new ArrayList<>();
        list.add(decodedStrings[15]);
        list.addAll(SettingKeys.servers.get());
        // Built once and shared by every instance through a static field. Each later call returns
        // the same list instance.
        if (formatSuggestions == null) {
            formatSuggestions = new ArrayList<>();
            for (String s : DateAPI.getFormats()) {
                formatSuggestions.add(decodedStrings[10] + s);
            }
        }
        ArrayList reasonIds = new ArrayList<>();
        // Keeps reasons whose type's getOriginal() is the same object (compared with ==) as this
        // command's type's getOriginal(), and that either have no permission or one the sender
        // holds. The ids are collected on every call, even when another list is returned.
        manager.getReasons().asMap().values().stream()
                .filter(reason -> reason.getType().getEnumType().getOriginal() == getType().getOriginal()
                && (reason.getPermission() == null || sender.hasPermission(reason.getPermission()))).forEach(reason -> {
            Object[] state = new Object[3];
            state[1] = -1194665732;
            while (true) {
                switch ((Integer) state[1]) {
                    case 2044069309:
                        return;
                    default:
                        {
                            reasonIds.add(reason.getId());
                            state[1] = 2044069309;
                            continue;
                        }
                }
            }
        });
        // Same condition as the proof mode in punish, so suggestions follow the layout that punish
        // will parse.
        int extended = requiresProof() && !canBypassProof() ? 1 : 0;
        // For example, with the server argument on and proof mode active, args.length 3 suggests
        // proof links and 5 suggests reason ids. With both off, 2 suggests durations and 3
        // suggests reason ids.
        if (SettingKeys.serverArgument.get()) {
            if (extended != 0) {
                switch (args.length) {
                    case 2:
                        return list;
                    case 3:
                        return SettingKeys.proofLinks.get();
                    case 4:
                        return formatSuggestions;
                    case 5:
                        return reasonIds;
                    default:
                        break;
                }
            } else {
                switch (args.length) {
                    case 2:
                        return list;
                    case 3:
                        return formatSuggestions;
                    case 4:
                        return reasonIds;
                    default:
                        break;
                }
            }
        } else if (extended != 0) {
            switch (args.length) {
                case 2:
                    return SettingKeys.proofLinks.get();
                case 3:
                    return formatSuggestions;
                case 4:
                    return reasonIds;
                default:
                    break;
            }
        } else {
            switch (args.length) {
                case 2:
                    return formatSuggestions;
                case 3:
                    return reasonIds;
                default:
                    break;
            }
        }
        // Reached for args.length 1, for lengths past the reason position, and for lengths that
        // fall between the table entries.
        return null;
    }

    /**
     * Sends one of four usage messages through cmdPreset. The server-argument setting picks the
     * pair (decodedStrings[22] or [6] when on, [18] or [16] when off), and the proof mode picks
     * which message of the pair. In the chosen message the token decodedStrings[3] or [17] is
     * replaced by getUsage().
     */
    private void sendUsage() {
        Object[] state = new Object[3];
        state[0] = 1469380791;
        while (true) {
            switch ((Integer) state[0]) {
                case -1719124206:
                    cmdPreset((requiresProof() && !canBypassProof() ? messages.getString(decodedStrings[18]) : messages.getString(decodedStrings[16])).replace(decodedStrings[17], getUsage()));
                    break;
                case -1189785014:
                case 1561348131:
                    break;
                default:
                    // With the setting off, control falls through to the next case, which selects
                    // the message pair without a server argument.
                    if (SettingKeys.serverArgument.get()) {
                        state[0] = 1712318697;
                        continue;
                    }
                case -1134592350:
                    state[0] = -1719124206;
                    continue;
                case -541435771:
                    cmdPreset((requiresProof() && !canBypassProof() ? messages.getString(decodedStrings[22]) : messages.getString(decodedStrings[6])).replace(decodedStrings[3], getUsage()));
                    state[0] = 1561348131;
                    continue;
                case -8813609:
                    return;
                case 1445786727:
                case 1712318697:
                    state[0] = -541435771;
                    continue;
            }
            // Both message paths leave the switch here, and the next pass returns.
            state[0] = -8813609;
        }
    }
}
