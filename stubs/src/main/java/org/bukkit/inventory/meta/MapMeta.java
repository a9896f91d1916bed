// Stand-in for the server API's MapMeta (stubs/, see README): the map view a filled map item shows.
package org.bukkit.inventory.meta;

import org.bukkit.map.MapView;

public interface MapMeta extends ItemMeta {
    boolean hasMapView();

    MapView getMapView();

    void setMapView(MapView map);

    MapMeta clone();
}
