// Stand-in for Bukkit's org.bukkit.plugin.PluginLogger: a java.util.logging logger that forwards to log4j.
package org.bukkit.plugin;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.apache.logging.log4j.LogManager;

public class PluginLogger extends Logger {
    private static final SimpleFormatter FORMATTER = new SimpleFormatter();
    private final String prefix;

    /** Forwards to the log4j logger log4jName; every message starts with prefix (e.g. "[Name] "). */
    public PluginLogger(String log4jName, String prefix) {
        // Bukkit's PluginLogger passes records up to the server logger; here parent handlers are
        // off and log sends each record to log4j.
        super(log4jName, null);
        this.prefix = prefix;
        setUseParentHandlers(false);
        setLevel(Level.ALL);
    }

    public PluginLogger(Plugin plugin) {
        this(plugin.getDescription().getName(), "[" + plugin.getDescription().getName() + "] ");
    }

    @Override
    public void log(LogRecord record) {
        int level = record.getLevel().intValue();
        org.apache.logging.log4j.Level target = level >= Level.SEVERE.intValue() ? org.apache.logging.log4j.Level.ERROR
                : level >= Level.WARNING.intValue() ? org.apache.logging.log4j.Level.WARN
                : level >= Level.INFO.intValue() ? org.apache.logging.log4j.Level.INFO
                : org.apache.logging.log4j.Level.DEBUG;
        LogManager.getLogger(getName()).log(target, prefix + FORMATTER.formatMessage(record), record.getThrown());
    }
}
