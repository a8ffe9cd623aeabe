// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class Items {
    /**
     * Only the items listed below are registered, so any other id is unknown here.
     */
    private static final Map<ResourceLocation, Item> BY_ID = new HashMap<>();

    public static final Item AIR = register("air");
    public static final Item DIAMOND_SWORD = register("diamond_sword");
    public static final Item MACE = register("mace");
    public static final Item BOW = register("bow");
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe");
    public static final Item DIAMOND_HOE = register("diamond_hoe");
    public static final Item DIAMOND_BOOTS = register("diamond_boots");
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate");
    public static final Item FISHING_ROD = register("fishing_rod");
    public static final Item ENCHANTED_BOOK = register("enchanted_book");
    public static final Item NAME_TAG = register("name_tag");
    public static final Item SADDLE = register("saddle");
    public static final Item NAUTILUS_SHELL = register("nautilus_shell");
    public static final Item COD = register("cod");
    public static final Item SALMON = register("salmon");
    public static final Item TROPICAL_FISH = register("tropical_fish");
    public static final Item PUFFERFISH = register("pufferfish");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item EMERALD = register("emerald");
    public static final Item DIAMOND = register("diamond");
    public static final Item NETHERITE_SCRAP = register("netherite_scrap");
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea");

    private Items() {}

    private static Item register(String name) {
        Item item = new Item(ResourceLocation.parse(name));
        BY_ID.put(ResourceLocation.parse(name), item);
        return item;
    }

    /** The item registered under that id, as the item registry gives it; null for none. */
    public static Item byId(ResourceLocation id) {
        // An unknown id gives null in this stub, unlike the game's item registry, which is
        // defaulted and returns air.
        return BY_ID.get(id);
    }
}
