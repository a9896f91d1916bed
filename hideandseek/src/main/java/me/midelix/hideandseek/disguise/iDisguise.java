/*
 * Adapts the iDisguise API, fetched once from the Bukkit services manager when the object is
 * built, to the DisguiseManager contract. Block disguises use only the item's material, so any
 * data or durability on the stack is dropped.
 */
package me.midelix.hideandseek.disguise;

import de.robingrether.idisguise.api.DisguiseAPI;
import de.robingrether.idisguise.disguise.Disguise;
import de.robingrether.idisguise.disguise.DisguiseType;
import de.robingrether.idisguise.disguise.FallingBlockDisguise;

import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class iDisguise extends DisguiseManager {
	private final DisguiseAPI api = Bukkit.getServicesManager().getRegistration(DisguiseAPI.class).getProvider();

    @Override
    public void disguise(Player player, ItemStack itemStack) {
        FallingBlockDisguise disguise = new FallingBlockDisguise(itemStack.getType());
		api.disguise((OfflinePlayer) player, (Disguise) disguise);
	}

    @Override
    public void disguise(Player player, String entityType) {
        // entityType must name a DisguiseType constant; newInstance then gives that type's default
        // disguise.
        Disguise disguise = DisguiseType.valueOf(entityType).newInstance();
        api.disguise(player, disguise);
    }

    @Override
    public void undisguise(Player player){
        api.undisguise(player);
    }

    @Override
    public boolean valid() {
        try {
            // Building a grass block disguise checks that the API works; any exception makes
            // valid() false.
            new FallingBlockDisguise(XMaterial.GRASS_BLOCK.parseMaterial());
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getName() {
        return "IDisguise";
    }
}
