// Replacement for the EvvaLia framework's UniversalSubCommand (the maker's library, not served by any registry).
package com.evvalia.plugins.platform.universal.command;

/** A command that may belong to a parent command; with a null parent it is registered like any command. */
public abstract class UniversalSubCommand extends UniversalCommand {

    public UniversalSubCommand(String name, String permission, UniversalCommand parent) {
        super(name);
        setPermission(permission);
    }

    private boolean ignoreLabel;

    public void setIgnoreLabel(boolean ignoreLabel) { this.ignoreLabel = ignoreLabel; }
}
