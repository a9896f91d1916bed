// Stand-in for the server API's legacy material Sign (stubs/, see README): the data of a sign block with its facing.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public class Sign extends MaterialData {
    private final BlockFace facing;

    public Sign(BlockFace facing) {
        this.facing = facing;
    }

    public BlockFace getFacing() {
        return facing;
    }
}
