// Stand-in for iDisguise's FallingBlockDisguise (stubs/, see README): a disguise as a falling block of a material.
package de.robingrether.idisguise.disguise;

import org.bukkit.Material;

public class FallingBlockDisguise extends Disguise {
    private final Material material;

    public FallingBlockDisguise(Material material) {
        super(DisguiseType.FALLING_BLOCK);
        if (material == null || !material.isBlock()) throw new IllegalArgumentException("Material must be a block");
        this.material = material;
    }

    public Material getMaterial() {
        return material;
    }

    @Override
    public String toString() {
        return type + " " + material;
    }
}
