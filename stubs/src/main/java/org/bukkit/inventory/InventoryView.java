// Stand-in for the server API's InventoryView (stubs/, see README): what a player has open: top inventory over their own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {
    Inventory getTopInventory();

    Inventory getBottomInventory();

    HumanEntity getPlayer();

    String getTitle();

}
