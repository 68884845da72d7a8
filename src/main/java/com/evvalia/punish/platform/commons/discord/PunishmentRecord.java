/*
 * Holds one punishment's details for the discord package as a mutable bean: the player, server,
 * duration, reason, address and author as strings, the permanent and active flags, and a list of
 * entries. Each field is set and read through a plain setter and getter with no checks. The only
 * rule it keeps is that the entries list is never null.
 */
package com.evvalia.punish.platform.commons.discord;

import java.util.ArrayList;
import java.util.List;

public class PunishmentRecord {
    private String player;
    private String server;
    private boolean permanent;
    private String duration;
    private String reason;
    private String address;
    /**
     * The constructor and setEntries both ensure this is never null, so callers can add to it
     * without a null check.
     */
    private List entries;
    private boolean active;
    private String author;

    public PunishmentRecord() {
        this.entries = new ArrayList<>();
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPlayer(String player) {
        this.player = player;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public void setEntries(List entries) {
        // A null argument becomes a fresh empty list, while a non-null list is stored as the same
        // reference the caller passed.
        this.entries = entries != null ? entries : new ArrayList<>();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List getEntries() {
        // Hands back the stored list itself, so changes made through it change this record.
        return entries;
    }

    public String getPlayer() {
        return player;
    }

    public boolean isActive() {
        return active;
    }

    public String getAddress() {
        return address;
    }

    public String getReason() {
        return reason;
    }

    public String getDuration() {
        return duration;
    }

    public String getServer() {
        return server;
    }

    public boolean isPermanent() {
        return permanent;
    }

    public String getAuthor() {
        return author;
    }
}
