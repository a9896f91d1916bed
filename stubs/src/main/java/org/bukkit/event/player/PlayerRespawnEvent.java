// Stand-in for the server API's PlayerRespawnEvent (stubs/, see README): a dead player respawns at the location listeners leave.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
    private Location respawnLocation;
    private final boolean bedSpawn;

    public PlayerRespawnEvent(Player respawnPlayer, Location respawnLocation, boolean isBedSpawn) {
        super(respawnPlayer);
        this.respawnLocation = respawnLocation;
        this.bedSpawn = isBedSpawn;
    }

    public Location getRespawnLocation() { return respawnLocation; }

    public void setRespawnLocation(Location location) {
        if (location == null || location.getWorld() == null) throw new IllegalArgumentException("Respawn location needs a world");
        respawnLocation = location;
    }
}
