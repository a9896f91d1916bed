// Stand-in for the server API's BlockState (stubs/, see README): a snapshot of a block that update() writes back.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public interface BlockState {
    Location getLocation();

    Material getType();

    MaterialData getData();

    boolean update();

    boolean update(boolean force);

}
