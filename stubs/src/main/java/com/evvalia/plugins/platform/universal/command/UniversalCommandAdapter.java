// Replacement for the EvvaLia framework's Bukkit command wrapper (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.universal.command;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/** The org.bukkit.command.Command that carries a UniversalCommand in Bukkit's command map. */
public class UniversalCommandAdapter extends Command {

    private final UniversalCommand command;

    public UniversalCommandAdapter(UniversalCommand command) {
        super(command.getName(), command.getDescription(), command.getUsage(), command.getAliases());
        this.command = command;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) { return command.run(sender, label, args); }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return command.complete(sender, args, () -> super.tabComplete(sender, alias, args));
    }
}
