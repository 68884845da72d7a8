// Replacement for EvvaLia Core's user database (the maker's plug-in, not served by any registry).
package com.evvalia.core.platform.commons.database;

import com.evvalia.plugins.cache.objects.User;
import com.evvalia.plugins.resources.org.simpleyaml.configuration.ConfigurationSection;
import com.evvalia.plugins.resources.org.simpleyaml.configuration.file.YamlConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/** The user database kept in memory and in a YAML file (users.&lt;uuid&gt;.name / .address), written on each change. */
public class YamlUserDatabase implements IUserDatabase {

    private final File file;
    private final Map<UUID, User> users = new LinkedHashMap<>(); // least recently saved first

    public YamlUserDatabase(File file) {
        this.file = file;
        try {
            ConfigurationSection section = YamlConfiguration.loadConfiguration(file).getConfigurationSection("users");
            for (String key : section == null ? List.<String>of() : section.getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    users.put(uuid, new User(uuid, section.getString(key + ".name"), section.getString(key + ".address")));
                } catch (IllegalArgumentException notUuid) {
                    // not a user entry
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized User findUser(String nameOrUuid) {
        if (nameOrUuid == null) {
            return null;
        }
        String key = nameOrUuid.trim();
        try {
            User user = users.get(UUID.fromString(key));
            if (user != null) {
                return user;
            }
        } catch (IllegalArgumentException notUuid) {
            // a name
        }
        List<User> named = findUsersBy("name", key);
        return named.isEmpty() ? null : named.get(named.size() - 1);
    }

    @Override
    public synchronized List<User> findUsersBy(String field, String value) {
        Function<User, String> getter = switch (field == null ? "" : field.toLowerCase(Locale.ROOT)) {
            case "uuid" -> user -> user.getUniqueId().toString();
            case "name", "username" -> User::getUsername;
            case "address", "ip" -> User::getAddress;
            default -> null;
        };
        List<User> found = new ArrayList<>();
        if (getter != null && value != null) {
            for (User user : users.values()) {
                if (value.equalsIgnoreCase(getter.apply(user))) {
                    found.add(user);
                }
            }
        }
        return found;
    }

    @Override
    public synchronized void saveUser(User user) {
        users.remove(user.getUniqueId());
        users.put(user.getUniqueId(), user);
        YamlConfiguration yaml = new YamlConfiguration();
        for (User each : users.values()) {
            yaml.set("users." + each.getUniqueId() + ".name", each.getUsername());
            yaml.set("users." + each.getUniqueId() + ".address", each.getAddress());
        }
        try {
            yaml.save(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
