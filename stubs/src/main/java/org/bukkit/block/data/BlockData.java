// Stand-in for the server API's BlockData (stubs/, see README): a block's type and its facing (reached by reflection).
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
