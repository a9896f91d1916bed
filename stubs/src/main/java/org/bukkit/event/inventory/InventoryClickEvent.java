// Stand-in for the server API's InventoryClickEvent (stubs/, see README): a click on a raw slot of an open view
// (top inventory first, then the player's 27 main and 9 hotbar slots); cancelling undoes the click.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action) {
        super(view);
        this.rawSlot = rawSlot;
        this.action = action;
    }

    public HumanEntity getWhoClicked() { return transaction.getPlayer(); }
    public int getRawSlot() { return rawSlot; }
    public InventoryAction getAction() { return action; }

    /** The slot index within the clicked inventory. */
    public int getSlot() {
        int top = transaction.getTopInventory().getSize();
        if (rawSlot < top) return rawSlot;
        int bottom = rawSlot - top;
        return bottom < 27 ? bottom + 9 : bottom - 27;
    }

    /** The inventory the raw slot belongs to (null outside the view). */
    public Inventory getClickedInventory() {
        if (rawSlot < 0) return null;
        return rawSlot < transaction.getTopInventory().getSize() ? transaction.getTopInventory() : transaction.getBottomInventory();
    }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        return clicked == null ? null : clicked.getItem(getSlot());
    }

}
