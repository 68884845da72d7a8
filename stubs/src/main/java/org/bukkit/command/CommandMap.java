// Stand-in for Bukkit's org.bukkit.command.CommandMap (SimpleCommandMap's behaviour), for LeafPunish's console server.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommandMap {
    private final Map<String, Command> known = new ConcurrentHashMap<>();

    /**
     * Registers the command under its name and aliases (a label already taken keeps its owner) and
     * always under "fallbackPrefix:label". False when the name itself was taken.
     */
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ROOT).trim();
        String name = command.getName().toLowerCase(Locale.ROOT).trim();
        boolean registered = known.putIfAbsent(name, command) == null || known.get(name) == command;
        known.put(prefix + ":" + name, command);
        for (String alias : command.getAliases()) {
            String label = alias.toLowerCase(Locale.ROOT).trim();
            known.putIfAbsent(label, command);
            known.put(prefix + ":" + label, command);
        }
        return registered;
    }

    public Command getCommand(String name) { return name == null ? null : known.get(name.toLowerCase(Locale.ROOT)); }

    /** Runs a command line (no leading '/'); false when its command is unknown. Exceptions propagate. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        if (parts.length == 0) {
            return false;
        }
        Command command = getCommand(parts[0]);
        if (command == null) {
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    /** Suggestions for the last word of a command line: labels for the first word, else Command.tabComplete. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        if (parts.length == 1) {
            List<String> labels = new ArrayList<>();
            for (String label : known.keySet()) {
                if (label.startsWith(parts[0].toLowerCase(Locale.ROOT))) {
                    labels.add(label);
                }
            }
            labels.sort(null);
            return labels;
        }
        Command command = getCommand(parts[0]);
        if (command == null) {
            return new ArrayList<>();
        }
        List<String> result = command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return result == null ? new ArrayList<>() : result;
    }
}
