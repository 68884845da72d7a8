/*
 * Runs a chat dialog that must finish before a punishment is applied: it may ask for a target
 * server, then for proof, then either asks for confirmation or applies the punishment. sendPrompt
 * picks the next unanswered step and registers handleInput as the reply handler through
 * InteractiveSession. handleServer and handleProof check the reply, record it, clear their
 * awaiting flag and call sendPrompt again. Once no step is pending, dispatch copies server and
 * proof into the resolved PunishmentRecord and calls promptConfirmation or onConfirm. A ten-minute
 * expiry set at construction, or a cancel reply, ends the dialog by clearing the owner's pending
 * confirm.
 */
package com.evvalia.punish.platform.commons.cache;

import com.evvalia.core.platform.commons.cache.player.AbstractCacheUser;
import com.evvalia.plugins.PluginConfig;
import com.evvalia.plugins.platform.bukkit.resources.strings.StringUtils;
import com.evvalia.plugins.platform.commons.resources.player.InteractiveSession;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.impl.PunishmentRecord;
import com.evvalia.punish.platform.commons.settings.SettingKeys;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("ALL")
public abstract class PunishmentConfirm {

    /**
     * Holds 27 entries, filled once by the static block. Entries are looked up by index as message
     * keys, placeholders, permissions and reply keywords.
     */
    private static String[] strings = new String[27];

    // Decodes the packed string table: each entry is a two-char length followed by its chars
    static {
        // Index of the next free slot in strings.
        int count = 0;
        char[] chars = "\uaad2\uaa30\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e2\u81d1\u81e0\u8175\u81e7\u817a\uaa29\u8177\u81e4\u81e1\u81ad\u81e6\u8175\u81e0\u81eb\uaa29\u81e7\u81e1\u81e4\u81e8\u81e1\u81e4\uaad2\uaa98\u8177\u81ad\u81e0\u8177\u81e1\u81de\uaad2\uaa88\u81de\u81e1\u81ad\u8178\u81e2\u81d1\u81e0\u8175\u81e7\u817a\uaa20\u81e2\u81e4\u81d3\u81d3\u8178\u81b4\u81e5\u81e2\u81ad\u81e7\u81e7\uaad2\uaa81\u81e6\u81d3\u8176\u81d3\u81e7\uaad2\uaa7e\uaa21\u81e2\u81e4\u81d3\u81d3\u8178\u81de\u8175\u81e0\u81df\u81e7\uaa21\uaad2\uaa98\u8177\u81ad\u81e0\u8177\u81e1\u81de\uaad2\uaa2f\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e4\u81e1\u81dd\u81d1\u8175\u81e4\u81e1\u81e7\uaa29\u81e2\u81e4\u81d3\u81d3\u8178\uaa29\u81de\u8175\u81e0\u81df\uaad2\uaa98\u8177\u81ad\u81e0\u8177\u81e1\u81de\uaad2\uaa97\u81ad\u81de\u81de\uaad2\uaa7e\uaa21\u81e2\u81e4\u81d3\u81d3\u8178\u81de\u8175\u81e0\u81df\u81e7\uaa21\uaad2\uaa88\u81de\u81e1\u81ad\u8178\u81e2\u81d1\u81e0\u8175\u81e7\u817a\uaa20\u81e2\u81e4\u81d3\u81d3\u8178\u81b4\u81e5\u81e2\u81ad\u81e7\u81e7\uaad2\uaa85\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e2\u81d1\u81e0\u8175\u81e7\u817a\u81e9\u81e1\u81e0\u81e6\uaa29\u8177\u81ad\u81e0\u8177\u81e1\u81de\uaad2\uaa95\uaa21\u81e7\u81e1\u81e4\u81e8\u81e1\u81e4\u81e7\uaa21\uaad2\uaa81\u81eb\u81e1\u81e4\u81ad\u81de\uaad2\uaa98\u81eb\u81de\u81d3\u81b4\u81ad\u81de\uaad2\uaa2f\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e4\u81e1\u81dd\u81d1\u8175\u81e4\u81e1\u81e7\uaa29\u81e2\u81e4\u81d3\u81d3\u8178\uaa29\u81de\u8175\u81e0\u81df\uaad2\uaa98\uaa4b\u81de\u81d3\u81b4\u81ad\u81de\uaad2\uaa98\u81e7\u8175\u81de\u81e1\u81e0\u81e6\uaad2\uaa8a\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e2\u81d1\u81e0\u8175\u81e7\u817a\u81e9\u81e1\u81e0\u81e6\uaa29\u81e2\u81e4\u81d3\u81d3\u8178\uaad2\uaa7e\uaa21\u81e2\u81e4\u81d3\u81d3\u8178\u81de\u8175\u81e0\u81df\u81e7\uaa21\uaad2\uaa81\u81e6\u81d3\u8176\u81d3\u81e7\uaad2\uaa81\u81eb\u81e1\u81e4\u81ad\u81de\uaad2\uaa97\u81ad\u81de\u81de\uaad2\uaa8a\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e7\u81e1\u81e4\u81e8\u81e1\u81e4\uaa29\u81e0\u81d3\u81e6\uaa29\u8178\u81d3\u81d1\u81e0\u8176\uaad2\uaacd\uaa13\uaad2\uaa95\uaa21\u81e7\u81e1\u81e4\u81e8\u81e1\u81e4\u81e7\uaa21\uaad2\uaa98\u81eb\u81de\u81d3\u81b4\u81ad\u81de".toCharArray();
        // Each of the 378 chars is transformed in place by fixed arithmetic before parsing. The
        // loop bound must match the literal's length.
        for (int i = 0; i < 378; i++) {
            chars[i] = (char) (((((chars[i] - 21701 - 9768 ^ 0x8dc9) - 18569 ^ 0x3b4c ^ 0x88d2) + 4244 - 36055 - 48440
                    ^ 0xac5a) - 27419 ^ 0x93dc) + 56671);
        }
        int totalSize = 378;
        for (int start = 0; start < totalSize; ) {
            // Each entry starts with two header chars forming a 32-bit length, the first shifted
            // left by 16. For example, header chars 0 and 5 give size 5, and the next 5 chars are
            // copied into the entry.
            int size = (chars[start++] << 16) + chars[start++];
            char[] part = new char[size];
            for (int j = 0; j < size; j++) {
                part[j] = chars[start + j];
            }
            strings[count++] = new String(part);
            // Skips past the copied chars to the next header. Parsing stops at 378 and must
            // produce no more than 27 entries.
            start += size;
        }
    }

    /**
     * The constructor's input with every occurrence of strings[24] removed.
     */
    private final String strippedInput;
    private final CachePunish owner;
    private final AbstractCacheUser user;
    private final PunishmentManager manager;
    private final PluginConfig messages;
    private String proof;
    private boolean allowMessages;
    private boolean awaitingServer;
    private boolean awaitingProof;
    private boolean silentAllowed;
    /**
     * The server step is asked only when this flag and the askServer setting are both true.
     */
    private boolean serverPromptEnabled = true;
    private boolean confirmEnabled;
    /**
     * The proof step is asked when this flag or the proofRequired setting is true, so clearing
     * this flag cannot switch off a required proof.
     */
    private boolean askProof = true;
    private boolean silent;
    private String server;
    private OffsetDateTime expiry;
    /**
     * The manager-resolved copy of the record passed in. Only the first non-null record is ever
     * taken.
     */
    private PunishmentRecord options;

    public OffsetDateTime getExpiry() {
        return expiry;
    }

    /**
     * serverNotFound lists only the configured servers, because the four extra entries are added
     * afterwards. On a blank or unmatched reply awaitingServer stays true, so the next handleInput
     * call is routed back here.
     */
    private void handleServer(String responseText) {
        List<String> servers = new ArrayList<>(SettingKeys.servers.get());
        String serverNotFound = messages.getString(strings[23])
                .replace(strings[25], StringUtils.getStringOfList(servers));
        if (responseText == null || responseText.trim().isEmpty()) {
            owner.notifyPlayer(serverNotFound);
            return;
        }

        servers.add(strings[20]);
        servers.add(strings[8]);
        servers.add(strings[14]);
        servers.add(strings[21]);

        String matchedServer = null;
        for (String entry : servers) {
            // Matching ignores case but keeps the list's own spelling of the entry.
            if (entry.equalsIgnoreCase(responseText)) { matchedServer = entry; break; }
        }

        if (matchedServer == null) {
            owner.notifyPlayer(serverNotFound);
            return;
        }

        // A match on any of these four entries is replaced by the single value strings[16].
        if (matchedServer.equalsIgnoreCase(strings[22])
                || matchedServer.equalsIgnoreCase(strings[3])
                || matchedServer.equalsIgnoreCase(strings[13])
                || matchedServer.equalsIgnoreCase(strings[26])) {
            matchedServer = strings[16];
        }

        // The flag must be cleared before sendPrompt, or the server prompt would be sent again.
        this.awaitingServer = false;
        this.server = matchedServer;
        sendPrompt();
    }

    /**
     * Marks the server step as answered without checking the value against the configured list.
     */
    public PunishmentConfirm setServer(String server) {
        this.server = server;
        this.awaitingServer = false;
        return this;
    }

    public String getProof() {
        return proof;
    }

    public PunishmentConfirm setSilentAllowed(boolean silentAllowed) {
        this.silentAllowed = silentAllowed;
        return this;
    }

    public boolean isAwaitingProof() {
        return this.awaitingProof;
    }

    public boolean isConfirmEnabled() {
        return confirmEnabled;
    }

    /**
     * A null expiry never expires, but the constructors always set one.
     */
    public boolean isExpired() {
        return expiry != null && OffsetDateTime.now().isAfter(expiry);
    }

    /**
     * True only when options exist and each enabled step is answered. Example: with askServer on,
     * serverPromptEnabled true and awaitingServer true, the result is false whatever the proof
     * state.
     */
    public boolean canShowPrompt() {
        if (options == null) {
            return false;
        }
        boolean serverAsked = serverPromptEnabled && SettingKeys.askServer.get();
        boolean proofAsked = askProof || SettingKeys.proofRequired.get();
        boolean serverAnswered = !serverAsked || !awaitingServer;
        boolean proofAnswered = !proofAsked || !awaitingProof;
        return serverAnswered && proofAnswered;
    }

    public PunishmentConfirm setAllowMessages(boolean allowMessages) {
        this.allowMessages = allowMessages;
        return this;
    }

    /**
     * Leaves options null until setOptions is called. Until then canShowPrompt is false and
     * dispatch skips writing server and proof.
     */
    @Deprecated
    public PunishmentConfirm(String input, CachePunish owner) {
        this(input, owner, null);
    }

    /**
     * Both steps start awaiting and the dialog expires ten minutes from now. Registering with the
     * owner happens last and replaces any earlier pending confirm.
     */
    public PunishmentConfirm(String input, CachePunish owner, PunishmentRecord options) {
        this.strippedInput = input.replace(strings[24], "");
        this.owner = owner;
        this.user = owner.getCacheUserView();
        this.manager = PunishmentManager.getInstance();
        this.messages = manager.getPluginLoader().getMessages();
        this.silentAllowed = true;
        this.confirmEnabled = SettingKeys.confirmPunishments.get();
        this.awaitingServer = true;
        this.awaitingProof = true;
        this.allowMessages = true;
        this.expiry = OffsetDateTime.now().plusMinutes(10L);

        if (options != null) {
            this.options = manager.resolve(options);
            // A silent record forces silent mode and turns messages off, just as setSilent(true)
            // does.
            if (this.options.isSilent()) {
                this.silent = true;
                this.allowMessages = false;
            }
        }
        owner.setConfirm(this);

    }

    public abstract void onConfirm();

    public PluginConfig getMessages() {
        return messages;
    }

    public PunishmentConfirm setOptions(PunishmentRecord options) {
        // Calls after options is already set are ignored, so the first non-null record is the one
        // kept.
        if (this.options == null && options != null) {
            this.options = manager.resolve(options);
            if (this.options.isSilent()) {
                this.silent = true;
                allowMessages = false;
            }
        }
        return this;
    }

    public PunishmentConfirm setConfirmEnabled(boolean confirmEnabled) {
        this.confirmEnabled = confirmEnabled;
        return this;
    }

    public PunishmentRecord getOptions() {
        return options;
    }

    public boolean isSilent() {
        return silent;
    }

    public PunishmentConfirm setSilent(boolean silent) {
        this.silent = silent;
        // allowMessages always tracks the opposite of silent here.
        this.allowMessages = !silent;
        return this;
    }

    private void handleProof(String responseText) {
        List<String> proofs = buildProofList();
        String proofLinkRequired = messages.getString(strings[6])
                .replace(strings[9], StringUtils.getStringOfList(proofs));

        // A blank reply re-sends the requirement message and leaves awaitingProof true.
        if (responseText == null || responseText.trim().isEmpty()) {
            owner.notifyPlayer(proofLinkRequired);
            return;
        }

        // A holder of the proof bypass may answer with the bypass word
        if (user.hasPermission(strings[10])
                && responseText.equalsIgnoreCase(SettingKeys.proofBypassWord.get())) {
            this.awaitingProof = false;
            this.proof = SettingKeys.proofBypassWord.get();
            sendPrompt();
            return;
        }

        // Without the bypass, a reply is accepted only if SettingKeys.isProofLink accepts it.
        if (!SettingKeys.isProofLink(responseText)) {
            owner.notifyPlayer(proofLinkRequired);
            return;
        }

        this.awaitingProof = false;
        this.proof = responseText;
        sendPrompt();
    }

    public abstract void promptConfirmation();

    public String getStrippedInput() {
        return strippedInput;
    }

    public PunishmentConfirm setProof(String proof) {
        this.proof = proof;
        this.awaitingProof = false;
        return this;
    }

    /**
     * Always returns true. Checks run in a fixed order: null, then expiry or the strings[5]
     * keyword (both cancel), then the silent keyword, then the server step, then the proof step.
     * Keywords are matched as substrings of the lowercased reply, while the step handlers receive
     * the original text.
     */
    public boolean handleInput(String rawInput) {
        if (rawInput == null) {
            return cancel();
        }

        String normalized = rawInput.toLowerCase();
        if (isExpired() || normalized.contains(strings[5])) {
            return cancel();
        }

        // This branch only sets silent mode and returns; it neither advances a step nor
        // re-prompts.
        if (silentAllowed && normalized.contains(strings[17])) {
            this.silent = true;
            this.allowMessages = false;
            return true;
        }

        if (awaitingServer && serverPromptEnabled && SettingKeys.askServer.get()) {
            handleServer(rawInput);
            return true;
        }

        if (awaitingProof && (askProof || SettingKeys.proofRequired.get())) {
            handleProof(rawInput);
            return true;
        } else {
            return true;
        }
    }


    /**
     * Sends the cancel message and unregisters from the owner. It returns true so handleInput can
     * return its result directly.
     */
    public boolean cancel() {
        owner.notifyPlayer(
                messages.getString(strings[11])
        );
        owner.setConfirm(null);
        return true;
    }

    public void sendPrompt() {
        if (isExpired()) {
            cancel();
            return;
        }

        // The step order is server, then proof, then dispatch. The third argument's callback
        // passes a fixed keyword into handleInput, which goes through the same routing as a typed
        // reply.
        if (awaitingServer && serverPromptEnabled && SettingKeys.askServer.get()) {
            List<String> servers = new ArrayList<>(SettingKeys.servers.get());
            String serverPrompt = messages.getString(strings[0])
                    .replace(strings[12], StringUtils.getStringOfList(servers));
            InteractiveSession.prompt(owner.getPlayer(), serverPrompt,
                    this::handleInput,
                    () -> handleInput(strings[1]));

        } else if (awaitingProof && (askProof || SettingKeys.proofRequired.get())) {
            List<String> proofs = buildProofList();
            String proofPrompt = messages.getString(strings[18])
                    .replace(strings[19], StringUtils.getStringOfList(proofs));
            InteractiveSession.prompt(owner.getPlayer(), proofPrompt,
                    this::handleInput,
                    () -> handleInput(strings[7]));
            // The proof hint is also sent straight to the user, in addition to the interactive
            // prompt.
            String proofHint = messages.getString(strings[15])
                    .replace(strings[4], StringUtils.getStringOfList(proofs));
            user.sendMessage(proofHint);
        } else {
            dispatch();
        }
    }


    /**
     * The bypass word is listed first, only for holders of permission strings[2], followed by the
     * configured proof links.
     */
    private List<String> buildProofList() {
        List<String> proofs = new ArrayList<>();
        if (user.hasPermission(strings[2])) {
            proofs.add(SettingKeys.proofBypassWord.get());
        }
        proofs.addAll(SettingKeys.proofLinks.get());
        return proofs;
    }

    public PunishmentConfirm setAwaitingProof(boolean awaitingProof) {
        this.awaitingProof = awaitingProof;
        return this;
    }

    public String getServer() {
        return this.server;
    }

    public boolean isAwaitingServer() {
        return this.awaitingServer;
    }

    public PunishmentConfirm setAwaitingServer(boolean awaitingServer) {
        this.awaitingServer = awaitingServer;
        return this;
    }

    public PunishmentConfirm setAskProof(boolean askProof) {
        this.askProof = askProof;
        return this;
    }

    /**
     * Unregisters silently, without the cancel message that cancel sends.
     */
    public void clearIfExpired() {
        if (isExpired())
            owner.setConfirm(null);
    }

    public PunishmentConfirm setServerPromptEnabled(boolean serverPromptEnabled) {
        this.serverPromptEnabled = serverPromptEnabled;
        return this;
    }

    public boolean isAllowMessages() {
        return allowMessages;
    }

    private void dispatch() {
        // An offline player or an expired dialog cancels instead of applying.
        if (owner.getPlayer() == null || isExpired()) {
            cancel();
            return;
        }

        // Server and proof are copied only when set, so values already in the record are kept
        // otherwise. refresh is then called on the record.
        if (options != null && server != null) options.serverName = server;
        if (options != null && proof != null) options.proof = proof;
        if (options != null) options.refresh();
        // Confirmation is asked only when the global setting, the local flag and non-silent mode
        // all hold. A silent punishment goes straight to onConfirm.
        if (SettingKeys.confirmPunishments.get() && confirmEnabled && !silent) {
            promptConfirmation();
        } else {
            onConfirm();
        }
    }
}
