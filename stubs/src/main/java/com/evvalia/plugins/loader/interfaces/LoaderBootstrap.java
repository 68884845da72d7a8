// Replacement for the EvvaLia framework's LoaderBootstrap (the maker's library, not served by any registry).
package com.evvalia.plugins.loader.interfaces;

/** The plug-in side of the framework: called by the platform loader at load / enable / disable. */
public interface LoaderBootstrap {

    void load();

    void enable();

    void disable();
}
