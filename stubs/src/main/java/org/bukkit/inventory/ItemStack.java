// Stand-in for the server API's ItemStack (stubs/, see README): a type, an amount, a damage value and an item meta.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.item.ItemMetaImpl;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMetaImpl meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        setItemMeta(stack.meta);
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        if (meta != null && !meta.fits(type)) {
            ItemMeta fresh = ItemMetaImpl.forType(type);
            if (fresh != null) {
                fresh.setDisplayName(meta.hasDisplayName() ? meta.getDisplayName() : null);
                fresh.setLore(meta.getLore());
                for (Map.Entry<Enchantment, Integer> e : meta.getEnchants().entrySet())
                    fresh.addEnchant(e.getKey(), e.getValue(), true);
            }
            setItemMeta(fresh);
        }
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** A copy of the item's meta (a fresh one if it has none); null for air. */
    public ItemMeta getItemMeta() {
        return meta == null ? ItemMetaImpl.forType(type) : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        // The cast means any ItemMeta that is not an ItemMetaImpl throws ClassCastException here,
        // where Bukkit's class checks the meta against the type through its item factory.
        ItemMetaImpl copy = ((ItemMetaImpl) itemMeta).clone();
        if (!copy.fits(type)) return false;
        meta = copy.isEmpty() ? null : copy;
        return true;
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        ItemMeta m = getItemMeta();
        if (m == null) throw new IllegalArgumentException("Cannot enchant " + type);
        m.addEnchant(ench, level, true);
        setItemMeta(m);
    }

    /** Same item apart from the amount. */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null) return false;
        if (stack == this) return true;
        return type == stack.type && durability == stack.durability && Objects.equals(meta, stack.meta);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && ((ItemStack) obj).amount == amount && isSimilar((ItemStack) obj);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, durability, meta);
    }

    @Override
    public ItemStack clone() {
        return new ItemStack(this);
    }

    @Override
    public String toString() {
        // Bukkit prints ItemStack{TYPE x amount, meta} and leaves out durability; this stub prints
        // the type, the amount, any nonzero damage and the meta, without the braces.
        return type + " x " + amount + (durability != 0 ? " damage " + durability : "") + (meta == null ? "" : " " + meta);
    }
}
