// Stand-in for the server API's InventoryHolder (stubs/, see README): something that owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
