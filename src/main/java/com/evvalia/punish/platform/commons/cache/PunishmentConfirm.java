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

    private static String[] strings = new String[27];

    // Decodes the packed string table: each entry is a two-char length followed by its chars
    static {
        int count = 0;
        char[] chars = "\uaad2\uaa30\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e2\u81d1\u81e0\u8175\u81e7\u817a\uaa29\u8177\u81e4\u81e1\u81ad\u81e6\u8175\u81e0\u81eb\uaa29\u81e7\u81e1\u81e4\u81e8\u81e1\u81e4\uaad2\uaa98\u8177\u81ad\u81e0\u8177\u81e1\u81de\uaad2\uaa88\u81de\u81e1\u81ad\u8178\u81e2\u81d1\u81e0\u8175\u81e7\u817a\uaa20\u81e2\u81e4\u81d3\u81d3\u8178\u81b4\u81e5\u81e2\u81ad\u81e7\u81e7\uaad2\uaa81\u81e6\u81d3\u8176\u81d3\u81e7\uaad2\uaa7e\uaa21\u81e2\u81e4\u81d3\u81d3\u8178\u81de\u8175\u81e0\u81df\u81e7\uaa21\uaad2\uaa98\u8177\u81ad\u81e0\u8177\u81e1\u81de\uaad2\uaa2f\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e4\u81e1\u81dd\u81d1\u8175\u81e4\u81e1\u81e7\uaa29\u81e2\u81e4\u81d3\u81d3\u8178\uaa29\u81de\u8175\u81e0\u81df\uaad2\uaa98\u8177\u81ad\u81e0\u8177\u81e1\u81de\uaad2\uaa97\u81ad\u81de\u81de\uaad2\uaa7e\uaa21\u81e2\u81e4\u81d3\u81d3\u8178\u81de\u8175\u81e0\u81df\u81e7\uaa21\uaad2\uaa88\u81de\u81e1\u81ad\u8178\u81e2\u81d1\u81e0\u8175\u81e7\u817a\uaa20\u81e2\u81e4\u81d3\u81d3\u8178\u81b4\u81e5\u81e2\u81ad\u81e7\u81e7\uaad2\uaa85\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e2\u81d1\u81e0\u8175\u81e7\u817a\u81e9\u81e1\u81e0\u81e6\uaa29\u8177\u81ad\u81e0\u8177\u81e1\u81de\uaad2\uaa95\uaa21\u81e7\u81e1\u81e4\u81e8\u81e1\u81e4\u81e7\uaa21\uaad2\uaa81\u81eb\u81e1\u81e4\u81ad\u81de\uaad2\uaa98\u81eb\u81de\u81d3\u81b4\u81ad\u81de\uaad2\uaa2f\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e4\u81e1\u81dd\u81d1\u8175\u81e4\u81e1\u81e7\uaa29\u81e2\u81e4\u81d3\u81d3\u8178\uaa29\u81de\u8175\u81e0\u81df\uaad2\uaa98\uaa4b\u81de\u81d3\u81b4\u81ad\u81de\uaad2\uaa98\u81e7\u8175\u81de\u81e1\u81e0\u81e6\uaad2\uaa8a\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e2\u81d1\u81e0\u8175\u81e7\u817a\u81e9\u81e1\u81e0\u81e6\uaa29\u81e2\u81e4\u81d3\u81d3\u8178\uaad2\uaa7e\uaa21\u81e2\u81e4\u81d3\u81d3\u8178\u81de\u8175\u81e0\u81df\u81e7\uaa21\uaad2\uaa81\u81e6\u81d3\u8176\u81d3\u81e7\uaad2\uaa81\u81eb\u81e1\u81e4\u81ad\u81de\uaad2\uaa97\u81ad\u81de\u81de\uaad2\uaa8a\u8177\u81d3\u81e9\u81e9\u81ad\u81e0\u8176\uaa29\u81e7\u81e1\u81e4\u81e8\u81e1\u81e4\uaa29\u81e0\u81d3\u81e6\uaa29\u8178\u81d3\u81d1\u81e0\u8176\uaad2\uaacd\uaa13\uaad2\uaa95\uaa21\u81e7\u81e1\u81e4\u81e8\u81e1\u81e4\u81e7\uaa21\uaad2\uaa98\u81eb\u81de\u81d3\u81b4\u81ad\u81de".toCharArray();
        for (int i = 0; i < 378; i++) {
            chars[i] = (char) (((((chars[i] - 21701 - 9768 ^ 0x8dc9) - 18569 ^ 0x3b4c ^ 0x88d2) + 4244 - 36055 - 48440
                    ^ 0xac5a) - 27419 ^ 0x93dc) + 56671);
        }
        int totalSize = 378;
        for (int start = 0; start < totalSize; ) {
            int size = (chars[start++] << 16) + chars[start++];
            char[] part = new char[size];
            for (int j = 0; j < size; j++) {
                part[j] = chars[start + j];
            }
            strings[count++] = new String(part);
            start += size;
        }
    }

    private final String strippedInput;
    private final CachePunish owner;
    private final AbstractCacheUser user;
    private final PunishmentManager manager;
    private final PluginConfig messages;
    private String selectedValue;
    private boolean allowMessages;
    private boolean awaitingReason;
    private boolean awaitingChoice;
    private boolean acceptAllowed;
    private boolean promptEnabled = true;
    private boolean confirmEnabled;
    private boolean showMenu = true;
    private boolean silent;
    private String input;
    private OffsetDateTime expiry;
    private PunishmentRecord options;

    public OffsetDateTime getExpiry() {
        return expiry;
    }

    private void handleReason(String responseText) {
        List<String> reasons = new ArrayList<>(SettingKeys.servers.get());
        String reasonPromptInvalid = messages.getString(strings[23])
                .replace(strings[25], StringUtils.getStringOfList(reasons));
        if (responseText == null || responseText.trim().isEmpty()) {
            owner.notifyPlayer(reasonPromptInvalid);
            return;
        }

        reasons.add(strings[20]);
        reasons.add(strings[8]);
        reasons.add(strings[14]);
        reasons.add(strings[21]);

        String matchedReason = null;
        for (String entry : reasons) {
            if (entry.equalsIgnoreCase(responseText)) { matchedReason = entry; break; }
        }

        if (matchedReason == null) {
            owner.notifyPlayer(reasonPromptInvalid);
            return;
        }

        if (matchedReason.equalsIgnoreCase(strings[22])
                || matchedReason.equalsIgnoreCase(strings[3])
                || matchedReason.equalsIgnoreCase(strings[13])
                || matchedReason.equalsIgnoreCase(strings[26])) {
            matchedReason = strings[16];
        }

        this.awaitingReason = false;
        this.input = matchedReason;
        sendPrompt();
    }

    public PunishmentConfirm setInput(String input) {
        this.input = input;
        this.awaitingReason = false;
        return this;
    }

    public String getSelectedValue() {
        return selectedValue;
    }

    public PunishmentConfirm setAcceptAllowed(boolean acceptAllowed) {
        this.acceptAllowed = acceptAllowed;
        return this;
    }

    public boolean isAwaitingChoice() {
        return this.awaitingChoice;
    }

    public boolean isConfirmEnabled() {
        return confirmEnabled;
    }

    public boolean isExpired() {
        return expiry != null && OffsetDateTime.now().isAfter(expiry);
    }

    public boolean canShowPrompt() {
        if (options == null) {
            return false;
        }
        boolean reasonPossible = promptEnabled && SettingKeys.askServer.get();
        boolean serverPossible = showMenu || SettingKeys.proofRequired.get();
        boolean reasonHandled = !reasonPossible || !awaitingReason;
        boolean serverHandled = !serverPossible || !awaitingChoice;
        return reasonHandled && serverHandled;
    }

    public PunishmentConfirm setAllowMessages(boolean allowMessages) {
        this.allowMessages = allowMessages;
        return this;
    }

    @Deprecated
    public PunishmentConfirm(String input, CachePunish owner) {
        this(input, owner, null);
    }

    public PunishmentConfirm(String input, CachePunish owner, PunishmentRecord options) {
        this.strippedInput = input.replace(strings[24], "");
        this.owner = owner;
        this.user = owner.getCacheUserView();
        this.manager = PunishmentManager.getInstance();
        this.messages = manager.getPluginLoader().getMessages();
        this.acceptAllowed = true;
        this.confirmEnabled = SettingKeys.confirmPunishments.get();
        this.awaitingReason = true;
        this.awaitingChoice = true;
        this.allowMessages = true;
        this.expiry = OffsetDateTime.now().plusMinutes(10L);

        if (options != null) {
            this.options = manager.resolve(options);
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
        this.allowMessages = !silent;
        return this;
    }

    private void handleServerInput(String responseText) {
        List<String> servers = buildServerList();
        String serverPromptMsg = messages.getString(strings[6])
                .replace(strings[9], StringUtils.getStringOfList(servers));

        if (responseText == null || responseText.trim().isEmpty()) {
            owner.notifyPlayer(serverPromptMsg);
            return;
        }

        // Permission-gated special server entry
        if (user.hasPermission(strings[10])
                && responseText.equalsIgnoreCase(SettingKeys.proofBypassWord.get())) {
            this.awaitingChoice = false;
            this.selectedValue = SettingKeys.proofBypassWord.get();
            sendPrompt();
            return;
        }

        if (!SettingKeys.isProofLink(responseText)) {
            owner.notifyPlayer(serverPromptMsg);
            return;
        }

        this.awaitingChoice = false;
        this.selectedValue = responseText;
        sendPrompt();
    }

    public abstract void onConfirmSilent();

    public String getStrippedInput() {
        return strippedInput;
    }

    public PunishmentConfirm setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        this.awaitingChoice = false;
        return this;
    }

    public boolean handleInput(String rawInput) {
        if (rawInput == null) {
            return cancel();
        }

        String normalized = rawInput.toLowerCase();
        if (isExpired() || normalized.contains(strings[5])) {
            return cancel();
        }

        if (acceptAllowed && normalized.contains(strings[17])) {
            this.silent = true;
            this.allowMessages = false;
            return true;
        }

        if (awaitingReason && promptEnabled && SettingKeys.askServer.get()) {
            handleReason(rawInput);
            return true;
        }

        if (awaitingChoice && (showMenu || SettingKeys.proofRequired.get())) {
            handleServerInput(rawInput);
            return true;
        } else {
            return true;
        }
    }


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

        if (awaitingReason && promptEnabled && SettingKeys.askServer.get()) {
            List<String> reasons = new ArrayList<>(SettingKeys.servers.get());
            String reasonPrompt = messages.getString(strings[0])
                    .replace(strings[12], StringUtils.getStringOfList(reasons));
            InteractiveSession.prompt(owner.getPlayer(), reasonPrompt,
                    this::handleInput,
                    () -> handleInput(strings[1]));

        } else if (awaitingChoice && (showMenu || SettingKeys.proofRequired.get())) {
            List<String> servers = buildServerList();
            String serverPrompt = messages.getString(strings[18])
                    .replace(strings[19], StringUtils.getStringOfList(servers));
            InteractiveSession.prompt(owner.getPlayer(), serverPrompt,
                    this::handleInput,
                    () -> handleInput(strings[7]));
            String serverHint = messages.getString(strings[15])
                    .replace(strings[4], StringUtils.getStringOfList(servers));
            user.sendMessage(serverHint);
        } else {
            dispatch();
        }
    }


    private List<String> buildServerList() {
        List<String> servers = new ArrayList<>();
        if (user.hasPermission(strings[2])) {
            servers.add(SettingKeys.proofBypassWord.get());
        }
        servers.addAll(SettingKeys.proofLinks.get());
        return servers;
    }

    public PunishmentConfirm setAwaitingChoice(boolean awaitingChoice) {
        this.awaitingChoice = awaitingChoice;
        return this;
    }

    public String getInput() {
        return this.input;
    }

    public boolean isAwaitingReason() {
        return this.awaitingReason;
    }

    public PunishmentConfirm setAwaitingReason(boolean awaitingReason) {
        this.awaitingReason = awaitingReason;
        return this;
    }

    public PunishmentConfirm setShowMenu(boolean showMenu) {
        this.showMenu = showMenu;
        return this;
    }

    public void clearIfExpired() {
        if (isExpired())
            owner.setConfirm(null);
    }

    public PunishmentConfirm setPromptEnabled(boolean promptEnabled) {
        this.promptEnabled = promptEnabled;
        return this;
    }

    public boolean isAllowMessages() {
        return allowMessages;
    }

    private void dispatch() {
        if (owner.getPlayer() == null || isExpired()) {
            cancel();
            return;
        }

        if (options != null && input != null) options.serverName = input;
        if (options != null && selectedValue != null) options.proof = selectedValue;
        if (options != null) options.refresh();
        boolean silentFlag = SettingKeys.confirmPunishments.get();
        if (silentFlag && confirmEnabled && !silent) {
            onConfirmSilent();
        } else {
            onConfirm();
        }
    }
}
