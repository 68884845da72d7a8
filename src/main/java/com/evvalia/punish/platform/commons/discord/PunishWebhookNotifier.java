/*
 * Reads the webhook switch and three URLs from config.yml, then turns a punishment into a JSON
 * body and posts it to a given URL on a background thread. setup() has to run first: until then
 * enabled is false and every send returns at once. Callers pick the URL through the getters. A
 * failed or refused post is only logged.
 */
package com.evvalia.punish.platform.commons.discord;

import com.evvalia.plugins.PluginConfig;
import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.settings.SettingKeys;
import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Posts punishments, warnings and pardons to the webhook URLs of config.yml.
 */
public class PunishWebhookNotifier {

    private final PunishmentManager manager;
    private boolean enabled;
    private String punishmentsUrl;
    private String warningsUrl;
    private String pardonsUrl;

    public PunishWebhookNotifier(PunishmentManager manager) {
        this.manager = manager;
    }

    public void setup() {
        PluginConfig config = manager.getPluginLoader().getDefaultConfig();
        enabled = config.getBoolean("webhooks.enabled");
        // An empty default lets a missing key switch that channel off, because sendWebhook skips
        // empty URLs.
        punishmentsUrl = config.getString("webhooks.punishments", "");
        warningsUrl = config.getString("webhooks.warnings", "");
        pardonsUrl = config.getString("webhooks.pardons", "");
    }

    /** The URL for punishments. */
    public String getPunishmentsUrl() {
        return punishmentsUrl;
    }

    /** The URL for warnings. */
    public String getWarningsUrl() {
        return warningsUrl;
    }

    /** The URL for pardons. */
    public String getPardonsUrl() {
        return pardonsUrl;
    }

    public void sendWebhook(Punishment punishment, String url) {
        // Nothing is sent when webhooks are off, the URL is null or empty, or the punishment's
        // type is not set for Discord broadcast.
        if (!enabled || url == null || url.isEmpty() || !punishment.getType().isDiscordBroadcast()) {
            return;
        }
        PunishmentRecord record = new PunishmentRecord();
        record.setPlayer(punishment.getPlayerName());
        // A null author name means the console, shown with the configured console name.
        record.setAuthor(punishment.getAuthorName() != null ? punishment.getAuthorName() : SettingKeys.consoleName.get());
        record.setReason(punishment.getReason());
        record.setServer(punishment.getServerName());
        // No end date means permanent, and the duration then shows the permanent text instead of a
        // date.
        record.setPermanent(punishment.getEndDate() == null || punishment.getEndDate().isEmpty());
        record.setDuration(record.isPermanent() ? SettingKeys.permanentText.get() : punishment.getEndDate());
        record.setAddress(punishment.getAddress());
        record.setActive(punishment.isActive());
        List<String> entries = new ArrayList<>();
        // Each placeholder becomes one "key value" line, e.g. "{reason} hacking".
        punishment.getPlaceholders().forEach((key, value) -> entries.add(key + " " + value));
        record.setEntries(entries);
        String body = new Gson().toJson(record);
        // The body is built on the caller's thread; only the HTTP call runs on the common
        // fork-join pool.
        CompletableFuture.runAsync(() -> post(url, body));
    }

    private void post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connect and read each give up after five seconds, so a dead endpoint holds a pool
            // thread only briefly.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status of 300 or above, such as a 404 for a removed webhook, is logged with the
            // URL.
            int code = connection.getResponseCode();
            if (code >= 300) {
                manager.getPluginLoader().getLoggingProvider().warn("Webhook respondeu " + code + ": " + url);
            }
        } catch (Exception e) {
            manager.getPluginLoader().getLoggingProvider().warn("Falha ao enviar webhook para " + url + ": " + e.getMessage());
        }
    }
}
