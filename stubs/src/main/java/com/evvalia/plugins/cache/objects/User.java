// Replacement for the EvvaLia framework's User (the maker's library, not served by any registry).
package com.evvalia.plugins.cache.objects;

import java.util.UUID;
import java.util.function.Function;

/** A player known to the core's user database. */
public class User {

    private static volatile Function<String, User> finder;

    private final UUID uuid;
    private String username;
    private String address;

    public User(UUID uuid, String username, String address) {
        this.uuid = uuid;
        this.username = username;
        this.address = address;
    }

    /** The user with that name (case-insensitive) or uuid text, from the database the core registered; else null. */
    public static User findBy(String nameOrUuid) {
        Function<String, User> current = finder;
        return current == null || nameOrUuid == null ? null : current.apply(nameOrUuid);
    }

    public static void setFinder(Function<String, User> userFinder) { finder = userFinder; }

    public UUID getUniqueId() { return uuid; }

    public String getUsername() { return username; }

    public void setUsername(String username) { this.username = username; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }
}
