// Stand-in for Minecraft's Items: the vanilla items the mod and its tests name.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air", 64);
    public static final Item BOOK = register("book", 64);
    public static final Item ENCHANTED_BOOK = register("enchanted_book", 1);
    public static final Item POTION = register("potion", 1);
    public static final Item SPLASH_POTION = register("splash_potion", 1);
    public static final Item LINGERING_POTION = register("lingering_potion", 1);
    public static final Item NETHERITE_INGOT = register("netherite_ingot", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item COPPER_INGOT = register("copper_ingot", 64);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item GOLD_BLOCK = register("gold_block", 64);
    public static final Item IRON_BLOCK = register("iron_block", 64);
    public static final Item EMERALD_BLOCK = register("emerald_block", 64);
    public static final Item LAPIS_BLOCK = register("lapis_block", 64);
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", 64);
    public static final Item GUNPOWDER = register("gunpowder", 64);
    public static final Item AMETHYST_SHARD = register("amethyst_shard", 64);
    public static final Item WIND_CHARGE = register("wind_charge", 64);
    public static final Item RABBIT_FOOT = register("rabbit_foot", 64);
    public static final Item DRAGON_BREATH = register("dragon_breath", 64);
    public static final Item BLAZE_POWDER = register("blaze_powder", 64);
    public static final Item REDSTONE = register("redstone", 64);
    public static final Item NETHER_STAR = register("nether_star", 64);
    public static final Item BLUE_ICE = register("blue_ice", 64);
    public static final Item SPIDER_EYE = register("spider_eye", 64);
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", 64);
    public static final Item ANVIL = register("anvil", 64);
    public static final Item CACTUS = register("cactus", 64);
    public static final Item FLINT = register("flint", 64);
    public static final Item SLIME_BALL = register("slime_ball", 64);
    public static final Item TURTLE_HELMET = register("turtle_helmet", 1);
    public static final Item BREAD = register("bread", 64);
    public static final Item ROTTEN_FLESH = register("rotten_flesh", 64);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", 1);

    /**
     * Each entry is a plain Item that keeps only its stack size: the block entries are not
     * BlockItems as in Minecraft, and the sword and chestplate have no durability.
     */
    private static Item register(String name, int maxStack) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), new Item(new Item.Properties().stacksTo(maxStack)));
    }
}
