// Stand-in for Bukkit's org.bukkit.entity.Entity, for LeafPunish's console server.
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {
    UUID getUniqueId();
    String getName();
}
