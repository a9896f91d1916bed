// Stand-in for the server API's Block (stubs/, see README): one position in a world with a type and a state.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface Block {
    Location getLocation();

    Material getType();

    void setType(Material type);

    BlockState getState();

    BlockData getBlockData();

    Block getRelative(BlockFace face);

}
