// Replacement for the EvvaLia Core plug-in (the maker's plug-in, not served by any registry).
package com.evvalia.core.platform.bukkit;

import com.evvalia.core.platform.bukkit.listener.CoreListener;
import com.evvalia.core.platform.bukkit.manager.CacheManager;
import com.evvalia.core.platform.commons.database.YamlUserDatabase;
import com.evvalia.plugins.PluginLoader;
import com.evvalia.plugins.cache.objects.User;
import com.evvalia.plugins.platform.commons.resources.player.InteractiveSession;

import java.io.File;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** The core the framework's plug-ins rely on: its messages, the user database (users.yml) and the players' cache users. */
public class EvvaLiaCorePlugin extends JavaPlugin {

    private CacheManager cacheManager;

    /** The core's files live in the stubs jar under evvalia-core/. */
    @Override
    public InputStream getResource(String filename) {
        return EvvaLiaCorePlugin.class.getResourceAsStream("/evvalia-core/" + filename);
    }

    @Override
    public void onEnable() {
        PluginLoader loader = new PluginLoader(this);
        loader.loadFile("messages.yml");
        YamlUserDatabase database = new YamlUserDatabase(new File(getDataFolder(), "users.yml"));
        cacheManager = new CacheManager(database);
        User.setFinder(database::findUser);
        Bukkit.getPluginManager().registerEvents(new CoreListener(cacheManager), this);
        InteractiveSession.listen(this);
    }

    @Override
    public void onDisable() {
        if (cacheManager != null) {
            cacheManager.disconnectAll();
        }
    }
}
