// Stand-in for the server API's Material (stubs/, see README): block and item types by their 1.16 names.
package org.bukkit;

/**
 * Block flags, solidity, durability and stack size come from constructor flags, name patterns and
 * short lists rather than from per-constant data, so some results differ from the server API, as
 * noted below.
 */
public enum Material {
    AIR, STONE, GRANITE, DIORITE, ANDESITE, GRASS_BLOCK, DIRT, COARSE_DIRT, PODZOL, COBBLESTONE, BEDROCK,
    SAND, RED_SAND, GRAVEL, GOLD_ORE, IRON_ORE, COAL_ORE, DIAMOND_ORE, EMERALD_ORE, LAPIS_ORE, REDSTONE_ORE,
    OAK_PLANKS, SPRUCE_PLANKS, BIRCH_PLANKS, JUNGLE_PLANKS, ACACIA_PLANKS, DARK_OAK_PLANKS,
    OAK_LOG, SPRUCE_LOG, BIRCH_LOG, JUNGLE_LOG, ACACIA_LOG, DARK_OAK_LOG,
    OAK_LEAVES, SPRUCE_LEAVES, BIRCH_LEAVES, JUNGLE_LEAVES, SPONGE, GLASS, LAPIS_BLOCK, SANDSTONE,
    NOTE_BLOCK, JUKEBOX, BOOKSHELF, MOSSY_COBBLESTONE, OBSIDIAN, CRAFTING_TABLE, FURNACE, CHEST, TRAPPED_CHEST,
    ENDER_CHEST, ANVIL, BEACON, TNT, GOLD_BLOCK, IRON_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK, COAL_BLOCK,
    REDSTONE_BLOCK, QUARTZ_BLOCK, BRICKS, STONE_BRICKS, NETHERRACK, NETHER_BRICKS, SOUL_SAND, GLOWSTONE,
    ICE, PACKED_ICE, BLUE_ICE, SNOW_BLOCK, CLAY, PUMPKIN, CARVED_PUMPKIN, JACK_O_LANTERN, MELON, HAY_BLOCK,
    SEA_LANTERN, PRISMARINE, END_STONE, PURPUR_BLOCK, SLIME_BLOCK, OBSERVER, DISPENSER, DROPPER, HOPPER,
    PISTON, STICKY_PISTON, REDSTONE_LAMP, ENCHANTING_TABLE, BREWING_STAND, CAULDRON, END_PORTAL_FRAME,
    DRAGON_EGG, SPAWNER, CAKE, BARRIER, TERRACOTTA, MYCELIUM, CACTUS, SUGAR_CANE, LADDER, VINE, COBWEB,
    LEVER, STONE_BUTTON, OAK_BUTTON, STONE_PRESSURE_PLATE, OAK_PRESSURE_PLATE, RAIL, TORCH, REDSTONE_TORCH,
    REDSTONE_WIRE, OAK_FENCE, OAK_FENCE_GATE, OAK_DOOR, IRON_DOOR, OAK_TRAPDOOR, IRON_BARS, OAK_STAIRS,
    STONE_STAIRS, OAK_SLAB, STONE_SLAB, COBBLESTONE_WALL, FLOWER_POT, DANDELION, POPPY, GRASS, TALL_GRASS,
    FERN, DEAD_BUSH, OAK_SAPLING, BROWN_MUSHROOM, RED_MUSHROOM, SNOW, WATER, LAVA, FIRE, NETHER_PORTAL,
    END_PORTAL,
    WHITE_WOOL, ORANGE_WOOL, MAGENTA_WOOL, LIGHT_BLUE_WOOL, YELLOW_WOOL, LIME_WOOL, PINK_WOOL, GRAY_WOOL,
    LIGHT_GRAY_WOOL, CYAN_WOOL, PURPLE_WOOL, BLUE_WOOL, BROWN_WOOL, GREEN_WOOL, RED_WOOL, BLACK_WOOL,
    WHITE_STAINED_GLASS, RED_STAINED_GLASS, LIME_STAINED_GLASS, BLUE_STAINED_GLASS, BLACK_STAINED_GLASS, YELLOW_STAINED_GLASS,
    GLASS_PANE, WHITE_STAINED_GLASS_PANE, ORANGE_STAINED_GLASS_PANE, MAGENTA_STAINED_GLASS_PANE,
    LIGHT_BLUE_STAINED_GLASS_PANE, YELLOW_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, PINK_STAINED_GLASS_PANE,
    GRAY_STAINED_GLASS_PANE, LIGHT_GRAY_STAINED_GLASS_PANE, CYAN_STAINED_GLASS_PANE, PURPLE_STAINED_GLASS_PANE,
    BLUE_STAINED_GLASS_PANE, BROWN_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    BLACK_STAINED_GLASS_PANE, WHITE_TERRACOTTA, RED_TERRACOTTA, WHITE_CONCRETE, RED_CONCRETE, BLUE_CONCRETE,
    WHITE_CARPET, RED_CARPET, WHITE_BED, RED_BED,
    OAK_SIGN, SPRUCE_SIGN, BIRCH_SIGN, JUNGLE_SIGN, ACACIA_SIGN, DARK_OAK_SIGN,
    OAK_WALL_SIGN, SPRUCE_WALL_SIGN, BIRCH_WALL_SIGN, JUNGLE_WALL_SIGN, ACACIA_WALL_SIGN, DARK_OAK_WALL_SIGN,
    PLAYER_HEAD, PLAYER_WALL_HEAD, SKELETON_SKULL, ZOMBIE_HEAD, CREEPER_HEAD,

    // items (not placeable as blocks)
    ARROW(false), SPECTRAL_ARROW(false), BOW(false), CROSSBOW(false), TRIDENT(false), SHIELD(false),
    FISHING_ROD(false), SHEARS(false), FLINT_AND_STEEL(false), STICK(false), BONE(false), STRING(false),
    FEATHER(false), FLINT(false), GUNPOWDER(false), LEATHER(false), PAPER(false), BOOK(false),
    ENCHANTED_BOOK(false), WRITABLE_BOOK(false), WRITTEN_BOOK(false), NAME_TAG(false), SADDLE(false),
    LEAD(false), COMPASS(false), CLOCK(false), MAP(false), FILLED_MAP(false), FIREWORK_ROCKET(false),
    FIREWORK_STAR(false), SNOWBALL(false), EGG(false), ENDER_PEARL(false), ENDER_EYE(false),
    EXPERIENCE_BOTTLE(false), BLAZE_ROD(false), BLAZE_POWDER(false), SLIME_BALL(false), MAGMA_CREAM(false),
    GHAST_TEAR(false), NETHER_STAR(false), NETHER_WART(false), GLASS_BOTTLE(false), POTION(false),
    SPLASH_POTION(false), LINGERING_POTION(false), BUCKET(false), WATER_BUCKET(false), LAVA_BUCKET(false),
    MILK_BUCKET(false), COAL(false), CHARCOAL(false), DIAMOND(false), EMERALD(false), IRON_INGOT(false),
    GOLD_INGOT(false), GOLD_NUGGET(false), IRON_NUGGET(false), NETHERITE_INGOT(false), REDSTONE(false),
    GLOWSTONE_DUST(false), QUARTZ(false), LAPIS_LAZULI(false), BRICK(false), NETHER_BRICK(false),
    CLAY_BALL(false), SUGAR(false), WHEAT(false), WHEAT_SEEDS(false), BREAD(false), APPLE(false),
    GOLDEN_APPLE(false), ENCHANTED_GOLDEN_APPLE(false), CARROT(false), GOLDEN_CARROT(false), POTATO(false),
    BAKED_POTATO(false), COOKIE(false), MELON_SLICE(false), PORKCHOP(false), COOKED_PORKCHOP(false),
    BEEF(false), COOKED_BEEF(false), CHICKEN(false), COOKED_CHICKEN(false), MUSHROOM_STEW(false),
    ROTTEN_FLESH(false), SPIDER_EYE(false), BONE_MEAL(false), INK_SAC(false), TOTEM_OF_UNDYING(false),
    ELYTRA(false), MINECART(false), OAK_BOAT(false), ITEM_FRAME(false), PAINTING(false), ARMOR_STAND(false),
    END_CRYSTAL(false), FIRE_CHARGE(false), HEART_OF_THE_SEA(false), NAUTILUS_SHELL(false),
    WHITE_DYE(false), ORANGE_DYE(false), MAGENTA_DYE(false), LIGHT_BLUE_DYE(false), YELLOW_DYE(false),
    LIME_DYE(false), PINK_DYE(false), GRAY_DYE(false), LIGHT_GRAY_DYE(false), CYAN_DYE(false),
    PURPLE_DYE(false), BLUE_DYE(false), BROWN_DYE(false), GREEN_DYE(false), RED_DYE(false), BLACK_DYE(false),
    WOODEN_SWORD(false), STONE_SWORD(false), IRON_SWORD(false), GOLDEN_SWORD(false), DIAMOND_SWORD(false),
    NETHERITE_SWORD(false), WOODEN_AXE(false), STONE_AXE(false), IRON_AXE(false), GOLDEN_AXE(false),
    DIAMOND_AXE(false), NETHERITE_AXE(false), WOODEN_PICKAXE(false), STONE_PICKAXE(false), IRON_PICKAXE(false),
    GOLDEN_PICKAXE(false), DIAMOND_PICKAXE(false), WOODEN_SHOVEL(false), STONE_SHOVEL(false),
    IRON_SHOVEL(false), GOLDEN_SHOVEL(false), DIAMOND_SHOVEL(false), WOODEN_HOE(false), STONE_HOE(false),
    IRON_HOE(false), GOLDEN_HOE(false), DIAMOND_HOE(false),
    LEATHER_HELMET(false), LEATHER_CHESTPLATE(false), LEATHER_LEGGINGS(false), LEATHER_BOOTS(false),
    CHAINMAIL_HELMET(false), CHAINMAIL_CHESTPLATE(false), CHAINMAIL_LEGGINGS(false), CHAINMAIL_BOOTS(false),
    IRON_HELMET(false), IRON_CHESTPLATE(false), IRON_LEGGINGS(false), IRON_BOOTS(false),
    GOLDEN_HELMET(false), GOLDEN_CHESTPLATE(false), GOLDEN_LEGGINGS(false), GOLDEN_BOOTS(false),
    DIAMOND_HELMET(false), DIAMOND_CHESTPLATE(false), DIAMOND_LEGGINGS(false), DIAMOND_BOOTS(false),
    NETHERITE_HELMET(false), NETHERITE_CHESTPLATE(false), NETHERITE_LEGGINGS(false), NETHERITE_BOOTS(false),
    TURTLE_HELMET(false), CREEPER_SPAWN_EGG(false), ZOMBIE_SPAWN_EGG(false), SKELETON_SPAWN_EGG(false),
    MUSIC_DISC_13(false), MUSIC_DISC_CAT(false);

    private final boolean block;

    Material() {
        this(true);
    }

    Material(boolean block) {
        this.block = block;
    }

    public static Material getMaterial(String name) {
        if (name == null) return null;
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Material matchMaterial(String name) {
        // A null name gives null here, whereas the server API throws IllegalArgumentException. The
        // API also strips a leading "minecraft:", turns each run of whitespace into one underscore
        // and drops non-word characters, none of which happens here, so "minecraft:oak_log" gives
        // null.
        return name == null ? null : getMaterial(name.trim().toUpperCase(java.util.Locale.ROOT).replace(' ', '_'));
    }

    public int getId() {
        // Gives the constant's position in this enum, for example 0 for AIR, whereas the server
        // API refuses to give a number for non-legacy materials and throws
        // IllegalArgumentException.
        return ordinal();
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isSolid() {
        if (!block) return false;
        String n = name();
        return !(this == AIR || this == WATER || this == LAVA || this == FIRE || this == GRASS || this == TALL_GRASS
                || this == FERN || this == DEAD_BUSH || this == DANDELION || this == POPPY || this == SNOW
                || this == SUGAR_CANE || this == VINE || this == COBWEB || this == LADDER || this == LEVER
                || this == RAIL || this == REDSTONE_WIRE || this == NETHER_PORTAL || this == END_PORTAL
                || n.endsWith("_SIGN") || n.endsWith("_HEAD") || n.endsWith("_SKULL") || n.endsWith("TORCH")
                || n.endsWith("_SAPLING") || n.endsWith("_MUSHROOM") || n.endsWith("_BUTTON")
                || n.endsWith("_CARPET"));
    }

    public short getMaxDurability() {
        String n = name();
        int base;
        if (n.startsWith("WOODEN_")) base = 59;
        else if (n.startsWith("STONE_")) base = 131;
        else if (n.startsWith("IRON_")) base = 250;
        else if (n.startsWith("GOLDEN_")) base = 32;
        else if (n.startsWith("DIAMOND_")) base = 1561;
        else if (n.startsWith("NETHERITE_")) base = 2031;
        else if (n.startsWith("LEATHER_")) base = 5;
        else if (n.startsWith("CHAINMAIL_")) base = 15;
        else if (this == BOW) return 384;
        else if (this == CROSSBOW) return 326;
        else if (this == TRIDENT) return 250;
        else if (this == SHIELD) return 336;
        else if (this == FISHING_ROD) return 64;
        else if (this == SHEARS) return 238;
        else if (this == FLINT_AND_STEEL) return 64;
        else if (this == ELYTRA) return 432;
        else if (this == TURTLE_HELMET) return 275;
        else return 0;
        if (n.endsWith("_SWORD") || n.endsWith("_AXE") || n.endsWith("_PICKAXE") || n.endsWith("_SHOVEL")
                || n.endsWith("_HOE")) return (short) base;
        int armour = Math.min(base, 37);
        if (n.startsWith("IRON_")) armour = 15;
        else if (n.startsWith("GOLDEN_")) armour = 7;
        else if (n.startsWith("DIAMOND_")) armour = 33;
        if (n.endsWith("_HELMET")) return (short) (armour * 11);
        if (n.endsWith("_CHESTPLATE")) return (short) (armour * 16);
        if (n.endsWith("_LEGGINGS")) return (short) (armour * 15);
        if (n.endsWith("_BOOTS")) return (short) (armour * 13);
        return 0;
    }

    public int getMaxStackSize() {
        // WRITABLE_BOOK, MUSHROOM_STEW, MINECART and OAK_BOAT fall through to 64 here though the
        // server API gives them 1, and WRITTEN_BOOK gets 1 here against 16 there.
        if (getMaxDurability() > 0 || name().endsWith("POTION") || this == WRITTEN_BOOK || this == ENCHANTED_BOOK
                || name().endsWith("_BUCKET") || this == FILLED_MAP || this == SADDLE || name().startsWith("MUSIC_DISC")
                || this == TOTEM_OF_UNDYING || name().endsWith("_BED") || this == CAKE) return 1;
        if (name().endsWith("_SIGN") || this == ENDER_PEARL || this == SNOWBALL || this == EGG || this == BUCKET
                || this == ARMOR_STAND) return 16;
        return 64;
    }
}
