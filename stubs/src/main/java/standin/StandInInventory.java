// Stand-in server (stubs/, see README): inventories: sized and titled slot arrays, and the player's own inventory.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

class StandInInventory implements Inventory {
    final ItemStack[] items;
    private final String title;

    StandInInventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    static boolean empty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // Like a server's inventory, the slot keeps its own copy of the stack.
        items[index] = empty(item) ? null : item.clone();
    }

    /** The slots addItem/removeItem/first look at, in order. */
    int storageSize() {
        return items.length;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
        for (int i = 0; i < add.length; i++) {
            if (add[i] == null) {
                throw new IllegalArgumentException("Item cannot be null");
            }
            ItemStack item = add[i].clone();
            int amount = item.getAmount();
            int max = Math.max(1, item.getMaxStackSize());
            for (int s = 0; s < storageSize() && amount > 0; s++) {
                ItemStack here = items[s];
                if (here != null && here.isSimilar(item) && here.getAmount() < max) {
                    int moved = Math.min(amount, max - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int s = 0; s < storageSize() && amount > 0; s++) {
                if (items[s] == null) {
                    ItemStack put = item.clone();
                    put.setAmount(Math.min(amount, max));
                    items[s] = put;
                    amount -= put.getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
        for (int i = 0; i < remove.length; i++) {
            ItemStack item = remove[i];
            int amount = item.getAmount();
            for (int s = 0; s < storageSize() && amount > 0; s++) {
                ItemStack here = items[s];
                if (here != null && here.isSimilar(item)) {
                    int taken = Math.min(amount, here.getAmount());
                    amount -= taken;
                    if (taken == here.getAmount()) {
                        items[s] = null;
                    } else {
                        here.setAmount(here.getAmount() - taken);
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override
    public ItemStack[] getContents() {
        return Arrays.copyOf(items, items.length);
    }

    @Override
    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        }
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    @Override
    public boolean contains(Material material) {
        return first(material) >= 0;
    }

    @Override
    public boolean contains(ItemStack item) {
        return item != null && first(item) >= 0;
    }

    public int first(Material material) {
        for (int s = 0; s < items.length; s++) {
            if (items[s] != null && items[s].getType() == material) {
                return s;
            }
        }
        return -1;
    }

    public int first(ItemStack item) {
        for (int s = 0; s < items.length; s++) {
            if (items[s] != null && items[s].equals(item)) {
                return s;
            }
        }
        return -1;
    }

    @Override
    public void remove(Material material) {
        for (int s = 0; s < items.length; s++) {
            if (items[s] != null && items[s].getType() == material) {
                items[s] = null;
            }
        }
    }

    @Override
    public void remove(ItemStack item) {
        for (int s = 0; s < items.length; s++) {
            if (items[s] != null && items[s].equals(item)) {
                items[s] = null;
            }
        }
    }

    @Override
    public void clear(int index) {
        items[index] = null;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public Iterator<ItemStack> iterator() {
        // This iterates a copy taken now, so later slot changes are not seen and remove() throws.
        // The real iterator reads the live slots.
        return Arrays.asList(getContents()).iterator();
    }

    // 36 storage slots (0-8 the hotbar), then boots, leggings, chestplate, helmet at 36-39.
    static final class Players extends StandInInventory implements PlayerInventory {
        private int held;

        Players() {
            super(40, "Inventory");
        }

        @Override
        public int getSize() {
            return 36;
        }

        @Override
        int storageSize() {
            return 36;
        }

        @Override
        public ItemStack[] getContents() {
            return Arrays.copyOf(items, 36);
        }

        @Override
        public void setContents(ItemStack[] contents) {
            if (contents.length > 36) {
                throw new IllegalArgumentException("Invalid inventory size; expected 36 or less");
            }
            for (int i = 0; i < 36; i++) {
                setItem(i, i < contents.length ? contents[i] : null);
            }
        }

        @Override
        public void clear() {
            Arrays.fill(items, 0, 36, null);
        }

        @Override
        public ItemStack[] getArmorContents() {
            return Arrays.copyOfRange(items, 36, 40);
        }

        @Override
        public void setArmorContents(ItemStack[] armor) {
            for (int i = 0; i < 4; i++) {
                setItem(36 + i, armor != null && i < armor.length ? armor[i] : null);
            }
        }

        @Override
        public void setHelmet(ItemStack item) {
            setItem(39, item);
        }

        @Override
        public void setChestplate(ItemStack item) {
            setItem(38, item);
        }

        @Override
        public void setLeggings(ItemStack item) {
            setItem(37, item);
        }

        @Override
        public void setBoots(ItemStack item) {
            setItem(36, item);
        }

        @Override
        public ItemStack getItemInHand() {
            return items[held] == null ? new ItemStack(Material.AIR) : items[held];
        }

        @Override
        public void setItemInHand(ItemStack item) {
            setItem(held, item);
        }

        public int getHeldItemSlot() {
            return held;
        }

        public void setHeldItemSlot(int slot) {
            if (slot < 0 || slot > 8) {
                throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
            }
            held = slot;
        }

    }
}
