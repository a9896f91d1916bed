// Stand-in server (stubs/, see README): an open inventory view: the top inventory over the player's own, with raw slots.
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

final class StandInInventoryView implements InventoryView {
    private final StandInPlayer player;
    private final Inventory top;
    ItemStack cursor;

    StandInInventoryView(StandInPlayer player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    /** The player's own inventory view when nothing else is open (a crafting grid over the storage). */
    static StandInInventoryView crafting(StandInPlayer player) {
        // Raw slots from 5 map straight to storage here, while in the real player view 5-8 are
        // armor.
        return new StandInInventoryView(player, new StandInInventory(5, "Crafting"));
    }

    @Override
    public Inventory getTopInventory() {
        return top;
    }

    @Override
    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    @Override
    public HumanEntity getPlayer() {
        return player;
    }

    @Override
    public String getTitle() {
        return ((StandInInventory) top).getTitle();
    }

    private int topSlots() {
        return top.getSize();
    }

    public int countSlots() {
        return topSlots() + 36;
    }

    /** Which inventory a raw slot is in. */
    Inventory inventoryAt(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) {
            return null;
        }
        return rawSlot < top.getSize() ? top : player.getInventory();
    }

    /** The slot index within inventoryAt(rawSlot). */
    int convertSlot(int rawSlot) {
        if (rawSlot < topSlots()) {
            return rawSlot;
        }
        int index = rawSlot - topSlots();
        return index < 27 ? index + 9 : index - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = inventoryAt(rawSlot);
        if (inv == null) {
            return null;
        }
        return inv.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inv = inventoryAt(rawSlot);
        if (inv != null) {
            inv.setItem(convertSlot(rawSlot), item);
        }
    }

    public void close() {
        player.closeInventory();
    }
}
