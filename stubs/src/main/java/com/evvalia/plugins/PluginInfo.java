// Replacement for the EvvaLia framework's PluginInfo (the maker's library, not served by any registry).
package com.evvalia.plugins;

/** What a plug-in tells the framework about itself. */
public class PluginInfo {

    private final String name;
    private final String[] authors;
    private final String website;
    private final boolean config;
    private final boolean messages;

    public PluginInfo(String name, String[] authors, String website, boolean config, boolean messages) {
        this.name = name;
        this.authors = authors == null ? new String[0] : authors.clone();
        this.website = website;
        this.config = config;
        this.messages = messages;
    }
}
