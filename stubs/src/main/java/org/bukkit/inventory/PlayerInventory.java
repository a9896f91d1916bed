// Stand-in for the server API's PlayerInventory (stubs/, see README): 36 slots, four armour slots and the held slot.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
    ItemStack[] getArmorContents();

    void setArmorContents(ItemStack[] items);

    void setHelmet(ItemStack item);

    void setChestplate(ItemStack item);

    void setLeggings(ItemStack item);

    void setBoots(ItemStack item);

    ItemStack getItemInHand();

    void setItemInHand(ItemStack item);

}
