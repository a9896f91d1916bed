// Stand-in for iDisguise's DisguiseType (stubs/, see README): what a player can be disguised as.
package de.robingrether.idisguise.disguise;

import org.bukkit.Material;

public enum DisguiseType {
    FALLING_BLOCK,
    BAT, BEE, BLAZE, CAT, CAVE_SPIDER, CHICKEN, COW, CREEPER, DOLPHIN, DONKEY, ENDER_DRAGON, ENDERMAN,
    ENDERMITE, FOX, GHAST, GUARDIAN, HORSE, IRON_GOLEM, LLAMA, MAGMA_CUBE, MUSHROOM_COW, OCELOT, PANDA, PARROT,
    PIG, POLAR_BEAR, RABBIT, SHEEP, SILVERFISH, SKELETON, SLIME, SNOWMAN, SPIDER, SQUID, TURTLE, VILLAGER, WITCH,
    WITHER, WITHER_SKELETON, WOLF, ZOMBIE;

    /** A new disguise of this type with its default settings. */
    public Disguise newInstance() {
        return this == FALLING_BLOCK ? new FallingBlockDisguise(Material.STONE) : new MobDisguise(this);
    }
}
