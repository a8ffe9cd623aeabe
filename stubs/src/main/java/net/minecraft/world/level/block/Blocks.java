// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.level.block;

/**
 * Blocks here are plain objects kept in no registry, so none can be found by id.
 */
public final class Blocks {
    public static final Block AIR = new Block("air");
    public static final Block STONE = new Block("stone");
    public static final Block GRANITE = new Block("granite");
    public static final Block DEEPSLATE = new Block("deepslate");
    public static final Block NETHERRACK = new Block("netherrack");
    public static final Block REDSTONE_BLOCK = new Block("redstone_block");
    public static final Block ANCIENT_DEBRIS = new Block("ancient_debris");
    public static final Block COAL_ORE = new DropExperienceBlock("coal_ore", 0, 2);
    public static final Block IRON_ORE = new Block("iron_ore");
    public static final Block DIAMOND_ORE = new DropExperienceBlock("diamond_ore", 3, 7);
    public static final Block DEEPSLATE_IRON_ORE = new Block("deepslate_iron_ore");
    public static final Block DEEPSLATE_DIAMOND_ORE = new DropExperienceBlock("deepslate_diamond_ore", 3, 7);
    public static final Block NETHER_QUARTZ_ORE = new DropExperienceBlock("nether_quartz_ore", 2, 5);
    public static final Block NETHER_GOLD_ORE = new DropExperienceBlock("nether_gold_ore", 0, 1);
    public static final Block FARMLAND = new FarmBlock("farmland");
    public static final Block WHEAT = new CropBlock("wheat");
    public static final Block PUMPKIN_STEM = new StemBlock("pumpkin_stem");
    public static final Block ATTACHED_PUMPKIN_STEM = new AttachedStemBlock("attached_pumpkin_stem");

    private Blocks() {}
}
