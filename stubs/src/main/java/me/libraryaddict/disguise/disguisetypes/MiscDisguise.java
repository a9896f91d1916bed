// Stand-in for LibsDisguises' MiscDisguise (stubs/, see README): a disguise as a falling block or dropped item of a material.
package me.libraryaddict.disguise.disguisetypes;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class MiscDisguise extends Disguise {
    private final Material material;
    private final int data;

    public MiscDisguise(DisguiseType type, ItemStack item) {
        this(type, item.getType(), item.getDurability());
    }

    public MiscDisguise(DisguiseType type, Material material, int data) {
        super(type);
        if (!type.isMisc()) throw new IllegalArgumentException("DisguiseType " + type + " is not a misc disguise");
        if (type == DisguiseType.FALLING_BLOCK && !material.isBlock())
            throw new IllegalArgumentException(material + " is not a block");
        this.material = material;
        this.data = data;
    }

    /** The old form: the material by its numeric id. */
    public MiscDisguise(DisguiseType type, int id, int data) {
        this(type, byId(id), data);
    }

    private static Material byId(int id) {
        for (Material m : Material.values()) {
            if (m.getId() == id) return m;
        }
        throw new IllegalArgumentException("No material with id " + id);
    }

    public Material getMaterial() {
        return material;
    }

    public int getData() {
        return data;
    }

    @Override
    public String toString() {
        return getType() + " " + material + (data != 0 ? ":" + data : "");
    }
}
