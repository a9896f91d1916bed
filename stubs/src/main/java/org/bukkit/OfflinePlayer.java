// Stand-in for the server API's OfflinePlayer (stubs/, see README): a player known by name and id, online or not.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

}
