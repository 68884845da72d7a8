package com.evvalia.punish.platform.bukkit;

import com.evvalia.plugins.loader.interfaces.LoaderBootstrap;
import com.evvalia.plugins.platform.bukkit.loader.BukkitLoader;

/**
 * The class the server starts (plugin.yml's main): it runs LeafPunish.
 */
public class LeafPunishLoader extends BukkitLoader {

    @Override
    public LoaderBootstrap createBootstrap() {
        return new LeafPunish(this);
    }
}
