// Replacement for the EvvaLia framework's LoggingProvider (the maker's library, not served by any registry).
package com.evvalia.plugins.loader.interfaces;

/** A plug-in's log; debug lines only show when its config.yml says {@code debug: true}. */
public interface LoggingProvider {

    void info(String message);

    void warn(String message);

    void severe(String message);

    void debug(String message);
}
