// Stand-in for LibsDisguises' DisguiseType (stubs/, see README): what an entity can be disguised as.
package me.libraryaddict.disguise.disguisetypes;

public enum DisguiseType {
    FALLING_BLOCK, DROPPED_ITEM, PLAYER,
    BAT, BEE, BLAZE, CAT, CAVE_SPIDER, CHICKEN, COW, CREEPER, DOLPHIN, DONKEY, ENDER_DRAGON, ENDERMAN,
    ENDERMITE, FOX, GHAST, GUARDIAN, HORSE, IRON_GOLEM, LLAMA, MAGMA_CUBE, MUSHROOM_COW, OCELOT, PANDA, PARROT,
    PIG, POLAR_BEAR, RABBIT, SHEEP, SILVERFISH, SKELETON, SLIME, SNOWMAN, SPIDER, SQUID, TURTLE, VILLAGER, WITCH,
    WITHER, WITHER_SKELETON, WOLF, ZOMBIE;

    public boolean isMisc() {
        return this == FALLING_BLOCK || this == DROPPED_ITEM;
    }

    public boolean isMob() {
        return !isMisc() && this != PLAYER;
    }
}
