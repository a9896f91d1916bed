// Stand-in for the server API's MapRenderer (stubs/, see README): draws on a map canvas for a player.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {
    public void initialize(MapView map) {
    }

    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
