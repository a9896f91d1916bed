/*
 * Adapts the LibsDisguises API to the DisguiseManager contract, disguising players as falling
 * blocks or mobs for everyone. valid() must run first, because it records whether MiscDisguise has
 * the newer constructor. getDisguise uses that record to choose between ItemStack-based and
 * numeric id/durability construction.
 */
package me.midelix.hideandseek.disguise;

import java.lang.reflect.Constructor;

import me.libraryaddict.disguise.DisguiseAPI;
import me.libraryaddict.disguise.disguisetypes.DisguiseType;
import me.libraryaddict.disguise.disguisetypes.MiscDisguise;
import me.libraryaddict.disguise.disguisetypes.MobDisguise;
import com.cryptomorin.xseries.XMaterial;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class LibsDisguises extends DisguiseManager {
    /**
     * Stays null until valid() finds the newer constructor; null selects the numeric id path.
     */
    Constructor<MiscDisguise> newConstructor;

    @Override
    public void disguise(Player player, ItemStack itemStack) {
        DisguiseAPI.disguiseToAll(player, getDisguise(itemStack));
    }

    @Override
    public void disguise(Player player, String entityType) {
        // entityType must be an exact DisguiseType constant name, as valueOf throws on any other
        // string.
        DisguiseAPI.disguiseToAll(player, new MobDisguise(DisguiseType.valueOf(entityType)));
    }

    @Override
    public void undisguise(Player player) {
        DisguiseAPI.undisguiseToAll(player);
    }

    @Override
    public boolean valid() {
        //check for backwards compatibility
        try {
            this.newConstructor = MiscDisguise.class.getConstructor(DisguiseType.class, Material.class, int.class);
        }catch (Exception ignored){
        }
        try {
            // A trial disguise from a grass block proves the chosen construction path works on
            // this server.
            getDisguise(XMaterial.GRASS_BLOCK.parseItem());
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getName() {
        return "Libs Disguise";
    }

    private MiscDisguise getDisguise(ItemStack itemStack) {
        if (newConstructor != null){
            return new MiscDisguise(DisguiseType.FALLING_BLOCK, itemStack);
        }else
            return new MiscDisguise(DisguiseType.FALLING_BLOCK, itemStack.getType().getId(), itemStack.getDurability());

    }
}
