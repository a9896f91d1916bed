/*
 * Builds an item through chained calls that each return the builder. The name and lore calls take
 * the item's meta, change it and store it back with setItemMeta, because Bukkit's getItemMeta
 * hands out a copy and changes to it do not reach the item by themselves.
 */
package me.midelix.hideandseek.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Changes the ItemStack it is given; build() returns that same stack. Pass a clone to keep the
 * original.
 */
public class ItemStackBuilder {

	private final ItemStack item;

	public ItemStackBuilder(ItemStack item) {
		this.item = item;
	}

	public ItemStackBuilder(Material material) {
		this(new ItemStack(material));
	}

	/**
	 * Nothing on this server API needs a reflective look-up for the builder.
	 */
	public static void loadMethods() {
	}

	public ItemStackBuilder setName(String name) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return this;
	}

	public ItemStackBuilder addLore(String... lines) {
		ItemMeta meta = item.getItemMeta();
		// The existing lore is copied into a new list, so added lines go after it and the list
		// returned by getLore is not changed in place.
		List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
		lore.addAll(Arrays.asList(lines));
		meta.setLore(lore);
		item.setItemMeta(meta);
		return this;
	}

	public ItemStackBuilder clearLore() {
		ItemMeta meta = item.getItemMeta();
		// Setting null lore removes every lore line, not just the ones that addLore appended.
		meta.setLore(null);
		item.setItemMeta(meta);
		return this;
	}

	public ItemStackBuilder setAmount(int amount) {
		item.setAmount(amount);
		return this;
	}

	@SuppressWarnings("deprecation")
	public ItemStackBuilder setDurability(short durability) {
		item.setDurability(durability);
		return this;
	}

	public ItemStackBuilder addEnchantment(Enchantment enchantment, int level) {
		// The unsafe variant skips Bukkit's checks on item type and level, so any enchantment at
		// any level can be put on any item.
		item.addUnsafeEnchantment(enchantment, level);
		return this;
	}

	public ItemStack build() {
		return item;
	}
}
