// Replacement for the EvvaLia framework's UniversalCommand (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.universal.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import org.bukkit.command.CommandSender;

/** A command written once for every platform; PluginLoader.registerCommand puts it in Bukkit's command map. */
public abstract class UniversalCommand {

    static final String PLAYERS_ONLY = "Este comando só pode ser usado por jogadores.";
    static final String NO_PERMISSION = "Você não tem permissão para isso.";

    private final String name;
    private String description = "";
    private String permission;
    private String usage;
    private List<String> aliases = new ArrayList<>();

    /** Set before each onExecute / tabComplete call. */
    protected UniversalSender sender;
    protected String[] args;
    /** Whether the console may run it. */
    protected boolean console;

    public UniversalCommand(String name) { this.name = name; }

    public abstract boolean onExecute(UniversalSender sender, String label, String[] args);

    /** Suggestions for the current {@link #sender} and {@link #args}; null = online player names. */
    public List tabComplete() { return null; }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description == null ? "" : description; }

    public String getPermission() { return permission; }

    public void setPermission(String permission) { this.permission = permission; }

    public String getUsage() { return usage == null ? "/" + name : usage; }

    public void setUsage(String usage) { this.usage = usage; }

    public List<String> getAliases() { return aliases; }

    /** args[start..] joined with single spaces ("" when none). */
    protected String getArgs(String[] args, int start) {
        return start >= args.length ? "" : String.join(" ", Arrays.copyOfRange(args, start, args.length));
    }

    protected void cmdPreset(String message) { sender.sendMessage(message); }

    /** Console / permission checks, then onExecute. */
    boolean run(CommandSender bukkitSender, String label, String[] args) {
        UniversalSender who = UniversalSender.of(bukkitSender);
        if (!who.isPlayer() && !console) {
            who.sendMessage(PLAYERS_ONLY);
            return true;
        }
        if (permission != null && !permission.isEmpty() && !who.hasPermission(permission)) {
            who.sendMessage(NO_PERMISSION);
            return true;
        }
        this.sender = who;
        this.args = args;
        return onExecute(who, label, args);
    }

    /** tabComplete() (or the fallback when it gives null), kept to entries starting with the last argument. */
    List<String> complete(CommandSender bukkitSender, String[] args, Supplier<List<String>> fallback) {
        this.sender = UniversalSender.of(bukkitSender);
        this.args = args;
        List<?> suggestions = tabComplete();
        if (suggestions == null) {
            suggestions = fallback.get();
        }
        String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
        List<String> kept = new ArrayList<>();
        for (Object suggestion : suggestions == null ? List.of() : suggestions) {
            String text = String.valueOf(suggestion);
            if (text.toLowerCase(Locale.ROOT).startsWith(last)) {
                kept.add(text);
            }
        }
        return kept;
    }
}
