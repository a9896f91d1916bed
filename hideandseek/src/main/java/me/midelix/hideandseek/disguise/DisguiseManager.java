/*
 * Common contract for disguise backends: block or entity disguises, removal, a self-check before
 * use, and a display name.
 */
package me.midelix.hideandseek.disguise;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public abstract class DisguiseManager {
    public abstract void disguise(Player player, ItemStack itemStack);
    public abstract void disguise(Player player, String entityType);
    public abstract void undisguise(Player player);
    public abstract boolean valid();
    public abstract String getName();
}
