/*
 * Holds one punishment as mutable public fields and derives everything else from them: placeholder
 * values, the texts from messages.yml, JSON for storage, and the expiry, scope and kind checks.
 * The constructor resolves the configured type through PunishmentManager and fills missing names
 * from the user cache. Until refresh() runs, the broadcast and warn lists are empty and the
 * disconnect text is null. refresh() must be called again after a field those texts use changes.
 */
package com.evvalia.punish.platform.commons.impl;

import com.evvalia.plugins.PluginConfig;
import com.evvalia.plugins.cache.objects.User;
import com.evvalia.plugins.platform.bukkit.resources.strings.StringUtils;
import com.evvalia.plugins.platform.commons.resources.DateAPI;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentType;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.settings.SettingKeys;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A punishment: who, by whom, why, where and until when, with the texts that announce it.
 */
public class PunishmentRecord implements Punishment {

    private static final List<String> GLOBAL_NAMES = Arrays.asList("global", "all", "todos", "geral");

    public UUID player;
    public String playerName;
    public UUID author;
    public String authorName;
    public PunishmentType type;
    public String address;
    public String reason;
    public String serverName;
    public String proof;
    public String createDate;
    public String endDate;
    public boolean active;
    public boolean silent;
    public String punishmentId;
    /** Whether progression is applied at the first level too. */
    public boolean applyProgression;
    /** Whether the record has been resolved already. */
    public boolean resolved;

    private List<String> broadcast = new ArrayList<>();
    private String disconnectMessage;
    private List<String> warnMessage = new ArrayList<>();

    public PunishmentRecord(UUID player, String playerName, UUID author, String authorName, PunishmentTypes type,
                            String address, String reason, String serverName, String proof, String createDate,
                            String endDate, boolean active) {
        this.player = player;
        this.author = author;
        // Needs a running PunishmentManager; the enum is swapped for the configured type, which
        // carries the name and broadcast flags.
        this.type = PunishmentManager.getInstance().findPunishmentType(type);
        this.address = address;
        this.reason = reason;
        this.serverName = serverName;
        this.proof = proof;
        this.createDate = createDate;
        this.endDate = endDate;
        this.active = active;
        // The user cache is asked only when no name was passed; if the UUID is null or unknown,
        // the name stays null.
        User user = playerName == null ? getPlayerUser() : null;
        this.playerName = user != null ? user.getUsername() : playerName;
        User authorUser = authorName == null ? getAuthorUser() : null;
        this.authorName = authorUser != null ? authorUser.getUsername() : authorName;
    }

    /** Builds the broadcast, disconnect and warn texts of this punishment from messages.yml. */
    public void refresh() {
        PluginConfig messages = PunishmentManager.getInstance().getPluginLoader().getMessages();
        // E.g. type id ban gives the keys punishments.ban.broadcast, punishments.ban.disconnect
        // and punishments.ban.warn.
        String path = "punishments." + type.getId() + ".";
        broadcast = type.isServerBroadcast() ? format(messages.getStringList(path + "broadcast")) : new ArrayList<>();
        List<String> disconnect = format(messages.getStringList(path + "disconnect"));
        // Disconnect lines are joined into one text with newlines; no lines gives null rather than
        // an empty string.
        disconnectMessage = disconnect.isEmpty() ? null : String.join("\n", disconnect);
        warnMessage = format(messages.getStringList(path + "warn"));
    }

    private List<String> format(List<String> lines) {
        List<String> formatted = new ArrayList<>();
        for (String line : lines) {
            // Placeholders are replaced before hex colours are applied, so colour codes inside
            // placeholder values are converted too.
            formatted.add(StringUtils.applyHex(applyPlaceholders(line)));
        }
        return formatted;
    }

    @Override
    public Map<String, String> getPlaceholders() {
        // Insertion order is the replacement order; {id} appears only once the record has a stored
        // id.
        Map<String, String> placeholders = new LinkedHashMap<>();
        if (punishmentId != null) {
            placeholders.put("{id}", punishmentId);
        }
        // String.valueOf turns a null field into the text "null" instead of failing the later
        // replace.
        placeholders.put("{player}", String.valueOf(playerName));
        placeholders.put("{author}", authorName != null ? authorName : SettingKeys.consoleName.get());
        placeholders.put("{type}", type.getName());
        placeholders.put("{reason}", String.valueOf(reason));
        placeholders.put("{server}", String.valueOf(serverName));
        placeholders.put("{proof}", proof != null ? proof : "");
        placeholders.put("{date}", String.valueOf(createDate));
        // Permanent records show the configured permanent text; others show the raw end date
        // string.
        placeholders.put("{expires}", isPermanent() ? SettingKeys.permanentText.get() : endDate);
        return placeholders;
    }

    @Override
    public String applyPlaceholders(String text) {
        if (text == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : getPlaceholders().entrySet()) {
            // String.replace swaps every literal occurrence, e.g. "{player} was banned" with
            // playerName Steve gives "Steve was banned".
            text = text.replace(entry.getKey(), entry.getValue());
        }
        return text;
    }

    public JsonObject asJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", punishmentId);
        // UUIDs are stored as text, and a missing one as a JSON null.
        json.addProperty("player", player != null ? player.toString() : null);
        json.addProperty("playerName", playerName);
        json.addProperty("author", author != null ? author.toString() : null);
        json.addProperty("authorName", authorName);
        // The type is stored by its enum name, not by the configured display name.
        json.addProperty("type", type.getEnumType().name());
        json.addProperty("address", address);
        json.addProperty("reason", reason);
        json.addProperty("server", serverName);
        json.addProperty("proof", proof);
        json.addProperty("createDate", createDate);
        json.addProperty("endDate", endDate);
        json.addProperty("active", active);
        json.addProperty("silent", silent);
        return json;
    }

    public boolean isPermanent() {
        return endDate == null || endDate.isEmpty();
    }

    @Override
    public boolean isExpired() {
        // Permanent punishments never expire, and an end date that DateAPI cannot parse also
        // counts as not expired.
        DateAPI end = isPermanent() ? null : DateAPI.parse(endDate);
        return end != null && end.hasPassed();
    }

    @Override
    public boolean isGlobal() {
        return isGlobal(serverName);
    }

    /** Whether the server name stands for every server. */
    public static boolean isGlobal(String server) {
        // A null server counts as global.
        return server == null || GLOBAL_NAMES.contains(server.toLowerCase());
    }

    @Override
    public boolean isServerSync() {
        // A null serverName is global, so the equalsIgnoreCase on the right is only reached with a
        // non-null name.
        return isGlobal() || serverName.equalsIgnoreCase(SettingKeys.currentServer.get());
    }

    @Override
    public boolean isIP() {
        // An IP punishment is one with a non-empty address.
        return address != null && !address.isEmpty();
    }

    @Override
    public boolean isBan() {
        // Compares the enum's original, so any type whose original is BAN counts as a ban, not
        // only BAN itself.
        return type.getEnumType().getOriginal() == PunishmentTypes.BAN;
    }

    @Override
    public boolean isMute() {
        return type.getEnumType().getOriginal() == PunishmentTypes.MUTE;
    }

    @Override
    public User getPlayerUser() {
        // Looks the user up by the UUID text; no UUID gives null without a lookup.
        return player != null ? User.findBy(player.toString()) : null;
    }

    public User getAuthorUser() {
        return author != null ? User.findBy(author.toString()) : null;
    }

    public List<String> getBroadcast() {
        return broadcast;
    }

    public String getDisconnectMessage() {
        return disconnectMessage;
    }

    public List<String> getWarnMessage() {
        return warnMessage;
    }

    @Override
    public String getId() {
        return punishmentId;
    }

    @Override
    public UUID getPlayer() {
        return player;
    }

    @Override
    public String getPlayerName() {
        return playerName;
    }

    public UUID getAuthor() {
        return author;
    }

    @Override
    public String getAuthorName() {
        return authorName;
    }

    @Override
    public PunishmentType getType() {
        return type;
    }

    @Override
    public String getReason() {
        return reason;
    }

    @Override
    public String getServerName() {
        return serverName;
    }

    @Override
    public String getProof() {
        return proof;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getCreateDate() {
        return createDate;
    }

    @Override
    public String getEndDate() {
        return endDate;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isSilent() {
        return silent;
    }
}
