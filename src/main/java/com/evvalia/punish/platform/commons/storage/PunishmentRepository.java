/*
 * Keeps every punishment as a row of one SQLite table in the plug-in data folder; the connection
 * opens on first use and reopens if it has been closed. Reads go through query, which turns each
 * row into a PunishmentRecord in id order, and writes go through update. Both run under this
 * object's lock and wrap SQL failures in IllegalStateException. Whether a punishment is active is
 * worked out in Java from the active column together with expiry, and most lookups load the
 * player's full history and filter it in memory.
 */
package com.evvalia.punish.platform.commons.storage;

import com.evvalia.products.leafpunish.platform.commons.objects.Punishment;
import com.evvalia.products.leafpunish.platform.commons.objects.PunishmentTypes;
import com.evvalia.punish.platform.commons.core.PunishmentManager;
import com.evvalia.punish.platform.commons.impl.PunishmentRecord;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stores the punishments in an SQLite file in the plug-in's data folder.
 * A pardoned or expired punishment stays in the history as inactive.
 */
public class PunishmentRepository {

    /**
     * The column order must match the twelve placeholders and values in save, and the names read
     * back in query. A new column has to be added here, in CREATE TABLE, in save and in query.
     */
    private static final String COLUMNS = "uuid, name, author, author_name, type, address, reason, server, proof, create_date, end_date, active";

    private final PunishmentManager manager;
    /**
     * A single connection shared by every call and created by connection(); this class never
     * closes it.
     */
    private Connection connection;

    public PunishmentRepository(PunishmentManager manager) {
        this.manager = manager;
    }

    private synchronized Connection connection() throws SQLException {
        // The check also covers a closed connection. Each open creates the folder and the table if
        // they are missing, so an empty data folder works.
        if (connection == null || connection.isClosed()) {
            File folder = manager.getPluginLoader().getDataFolder();
            folder.mkdirs();
            // Needs the SQLite JDBC driver on the class path, or getConnection throws
            // SQLException.
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "punishments.db").getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS punishments (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "uuid TEXT, name TEXT, author TEXT, author_name TEXT, type TEXT, address TEXT, reason TEXT, "
                        + "server TEXT, proof TEXT, create_date TEXT, end_date TEXT, active INTEGER)");
            }
        }
        return connection;
    }

    private synchronized List<Punishment> query(String where, Object... params) {
        List<Punishment> list = new ArrayList<>();
        // The where text is pasted into the SQL as written, so callers pass fixed clauses with ?
        // placeholders and put the values in params. ORDER BY id lists the oldest first, which
        // findLatestPunishment relies on.
        try (PreparedStatement statement = connection().prepareStatement("SELECT id, " + COLUMNS + " FROM punishments WHERE " + where + " ORDER BY id")) {
            bind(statement, params);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    String author = rs.getString("author");
                    // A null author column becomes a null UUID. The uuid and type columns must
                    // hold a valid UUID and an enum name, or fromString or valueOf throws
                    // IllegalArgumentException, which the SQLException catch does not wrap.
                    PunishmentRecord record = new PunishmentRecord(UUID.fromString(rs.getString("uuid")), rs.getString("name"),
                            author != null ? UUID.fromString(author) : null, rs.getString("author_name"),
                            PunishmentTypes.valueOf(rs.getString("type")), rs.getString("address"), rs.getString("reason"),
                            rs.getString("server"), rs.getString("proof"), rs.getString("create_date"),
                            rs.getString("end_date"), rs.getInt("active") == 1);
                    // The id is set on the record after construction, and refresh runs only once
                    // the id is in place.
                    record.punishmentId = String.valueOf(rs.getLong("id"));
                    record.refresh();
                    list.add(record);
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /**
     * Returns the number of changed rows; no caller in this class uses it.
     */
    private synchronized int update(String sql, Object... params) {
        try (PreparedStatement statement = connection().prepareStatement(sql)) {
            bind(statement, params);
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void bind(PreparedStatement statement, Object... params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters count from 1, so params[0] fills the first ?.
            statement.setObject(i + 1, params[i]);
        }
    }

    public synchronized void save(PunishmentRecord record) {
        // Stores the type as the enum constant name, for example TEMPBAN, not the configured type
        // id, and query reads it back with valueOf.
        update("INSERT INTO punishments (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                record.getPlayer().toString(), record.getPlayerName(), record.getAuthor() != null ? record.getAuthor().toString() : null,
                record.getAuthorName(), record.getType().getEnumType().name(), record.getAddress(), record.getReason(),
                record.getServerName(), record.getProof(), record.getCreateDate(), record.getEndDate(), record.isActive() ? 1 : 0);
        // last_insert_rowid is tracked per connection. save and update both hold this object's
        // lock on the single shared connection, so no other insert can run between the INSERT and
        // this read.
        try (Statement statement = connection().createStatement(); ResultSet rs = statement.executeQuery("SELECT last_insert_rowid()")) {
            record.punishmentId = String.valueOf(rs.getLong(1));
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the punishment out of the active ones; it stays in the history. */
    public void delete(Punishment punishment) {
        // Unlike deletePunishment, this keeps the row. With active set to 0, the row drops out of
        // the active lookups and counts as inactive.
        update("UPDATE punishments SET active = 0 WHERE id = ?", punishment.getId());
    }

    public void deletePunishment(Punishment punishment) {
        // Removes the row for good, so it leaves the history and every count.
        update("DELETE FROM punishments WHERE id = ?", punishment.getId());
    }

    public void updateField(Punishment punishment, String column, String value) {
        // column is joined into the SQL text, so it must be one of the table's column names; only
        // value and the id are bound.
        update("UPDATE punishments SET " + column + " = ? WHERE id = ?", value, punishment.getId());
    }

    public Punishment getPunishment(String id) {
        // Null when no row has that id.
        return query("id = ?", id).stream().findFirst().orElse(null);
    }

    public boolean existsPunishment(String id) {
        return getPunishment(id) != null;
    }

    public List<Punishment> findPunishments(UUID player) {
        return query("uuid = ?", player.toString());
    }

    public List<Punishment> findByPlayer(UUID player) {
        // Returns the same list as findPunishments.
        return findPunishments(player);
    }

    public List<Punishment> getPunishmentHistory(UUID player) {
        // Returns the same list as findPunishments.
        return findPunishments(player);
    }

    public List<Punishment> findActivePunishments(UUID player) {
        // Active means the active column is 1 and the punishment has not expired.
        // findInactivePunishments uses the exact opposite test, so each row lands in exactly one
        // of the two lists.
        return findPunishments(player).stream().filter(p -> p.isActive() && !p.isExpired()).collect(Collectors.toList());
    }

    public List<Punishment> findInactivePunishments(UUID player) {
        return findPunishments(player).stream().filter(p -> !p.isActive() || p.isExpired()).collect(Collectors.toList());
    }

    public Punishment getActivePunishment(UUID player, PunishmentTypes type) {
        return getActivePunishment(player, type, null);
    }

    /** The active punishment of the type's family (a ban or a temporary ban) that applies to the server (any when null). */
    public Punishment getActivePunishment(UUID player, PunishmentTypes type, String server) {
        // Both sides are compared through getOriginal, so a BAN or TEMPBAN request accepts either
        // kind. For example, a TEMPBAN row on server lobby matches a BAN request for LOBBY. A
        // global punishment matches any server, a null server matches everything, and the first
        // match in id order (the oldest) is returned.
        return findActivePunishments(player).stream()
                .filter(p -> p.getType().getEnumType().getOriginal() == type.getOriginal())
                .filter(p -> server == null || p.isGlobal() || server.equalsIgnoreCase(p.getServerName()))
                .findFirst().orElse(null);
    }

    public boolean hasActivePunishment(UUID player, PunishmentTypes type) {
        return getActivePunishment(player, type) != null;
    }

    public boolean hasActivePunishment(UUID player, PunishmentTypes type, String server) {
        return getActivePunishment(player, type, server) != null;
    }

    public Punishment findLatestPunishment(String name, PunishmentTypes type, String server) {
        // The type must match exactly, so TEMPBAN rows do not match BAN; the name is compared
        // ignoring case. Inactive rows count here, and a global punishment does not match a
        // non-null server. The last item of the id-ordered list is the newest, and an empty list
        // gives null.
        List<Punishment> list = query("name = ? COLLATE NOCASE AND type = ?", name, type.name()).stream()
                .filter(p -> server == null || server.equalsIgnoreCase(p.getServerName()))
                .collect(Collectors.toList());
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public List<Punishment> getWarns(UUID player) {
        // Counts only active, unexpired warns, while clearWarnings deletes every warn row,
        // inactive ones included.
        return findActivePunishments(player).stream().filter(p -> p.getType().getEnumType() == PunishmentTypes.WARN).collect(Collectors.toList());
    }

    public int getCountOfWarns(UUID player) {
        return getWarns(player).size();
    }

    public void clearWarnings(UUID player) {
        update("DELETE FROM punishments WHERE uuid = ? AND type = ?", player.toString(), PunishmentTypes.WARN.name());
    }

    public void clearHistoric(UUID player) {
        // Deletes every row for the player, active ones included, so afterwards none of them shows
        // up as an active punishment either.
        update("DELETE FROM punishments WHERE uuid = ?", player.toString());
    }

    public Punishment getPunishmentFromAddress(String address) {
        // SQL filters by address and the active column; ban kind and expiry are checked in memory,
        // and the first match by id is returned.
        return query("address = ? AND active = 1", address).stream()
                .filter(p -> p.isBan() && !p.isExpired()).findFirst().orElse(null);
    }

    public boolean isAddressBanned(String address) {
        // A null address gives false without a query.
        return address != null && getPunishmentFromAddress(address) != null;
    }

    public int getCountOfAllPunishments(UUID player) {
        return findPunishments(player).size();
    }

    public int getCountOfAllPunishments() {
        // Loads every row only to count them; 1 = 1 fills the WHERE clause that query always adds.
        return query("1 = 1").size();
    }

    public int getCountOfActivePunishments(UUID player) {
        return findActivePunishments(player).size();
    }

    public int getCountOfInactivePunishments(UUID player) {
        return findInactivePunishments(player).size();
    }
}
