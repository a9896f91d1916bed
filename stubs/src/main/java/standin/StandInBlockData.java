// Stand-in server (stubs/, see README): a block's data: its material and facing (the plug-in calls getFacing by reflection).
package standin;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

public final class StandInBlockData implements BlockData {
    private final Material material;
    private final BlockFace facing;

    StandInBlockData(Material material, BlockFace facing) {
        this.material = material;
        this.facing = facing;
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    public BlockFace getFacing() {
        return facing;
    }
}
