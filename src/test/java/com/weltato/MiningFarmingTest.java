/*
 * Exercises the mining and farming enchantments in one TestWorld level. Each test arms a player
 * with an enchanted tool or boots and sets blocks near the origin. It then breaks a block through
 * TestWorld.breakBlock, posts a NeoForge event directly, or advances server ticks, and checks the
 * blocks, haste effect or experience that result. Rock and ore are staged and counted in one 5×5×5
 * cube centred on the origin, so an untouched cube holds 125 blocks and each broken or changed
 * block lowers the rock count by one. Two tests seed the level's random first so that their rolls
 * repeat.
 */
package com.weltato;

import static com.weltato.enchantment.EnchantmentKeys.DELICATE;
import static com.weltato.enchantment.EnchantmentKeys.EFFICIENT_MINER;
import static com.weltato.enchantment.EnchantmentKeys.EXPERIENCE;
import static com.weltato.enchantment.EnchantmentKeys.MOMENTUM;
import static com.weltato.enchantment.EnchantmentKeys.REPLENISH;
import static com.weltato.enchantment.EnchantmentKeys.TRANSMUTATION;
import static com.weltato.enchantment.EnchantmentKeys.TREAD_LIGHTLY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;

class MiningFarmingTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 0, 0);
    /**
     * The six face neighbours of the origin; brokenNeighbours reports how many of them are air.
     */
    private static final List<BlockPos> NEIGHBOURS = List.of(ORIGIN.north(), ORIGIN.south(), ORIGIN.east(), ORIGIN.west(),
            ORIGIN.above(), ORIGIN.below());

    /**
     * JUnit 5 builds a new test instance for each test method by default, so each test gets its
     * own server and level and nothing carries over.
     */
    private final TestWorld world = new TestWorld();

    /**
     * The player stands at (0, 5, 0), above the cube that fill covers (y from -2 to 2), so it
     * never stands inside the staged rock.
     */
    private ServerPlayer holding(Item tool, ResourceKey<Enchantment> key, int level) {
        return world.player(world.item(tool, key, level), 0, 5, 0);
    }

    /** A pickaxe with that level of Efficient Miner and a Transmutation that always rolls. */
    private ServerPlayer minerTransmuting(int efficientMinerLevel) {
        ItemStack pickaxe = world.item(Items.DIAMOND_PICKAXE, EFFICIENT_MINER, efficientMinerLevel);
        pickaxe.enchant(world.holder(TRANSMUTATION), 100);
        return world.player(pickaxe, 0, 5, 0);
    }

    /**
     * Sets every position from -2 to 2 on each axis, 5 × 5 × 5 = 125 blocks, overwriting what an
     * earlier break or transmutation left, so a test can refill between breaks.
     */
    private void fill(Block rock) {
        BlockPos.betweenClosed(ORIGIN.offset(-2, -2, -2), ORIGIN.offset(2, 2, 2))
                .forEach(pos -> world.level.setBlock(pos, rock.defaultBlockState(), Block.UPDATE_ALL));
    }

    /**
     * Counts over the same 125 positions that fill sets, so the broken centre, now air, never
     * matches a rock or ore.
     */
    private long count(Predicate<BlockState> test) {
        long count = 0;
        for (BlockPos pos : BlockPos.betweenClosed(ORIGIN.offset(-2, -2, -2), ORIGIN.offset(2, 2, 2))) {
            count += test.test(world.level.getBlockState(pos)) ? 1 : 0;
        }
        return count;
    }

    private long brokenNeighbours() {
        return NEIGHBOURS.stream().filter(pos -> world.level.getBlockState(pos).is(Blocks.AIR)).count();
    }

    private static Predicate<BlockState> isAny(Block... blocks) {
        return state -> List.of(blocks).contains(state.getBlock());
    }

    private static BlockState wheat(int age) {
        return Blocks.WHEAT.defaultBlockState().setValue(CropBlock.AGE, age);
    }

    /** The player breaks wheat of that age standing on that ground. */
    private void harvest(Player player, BlockPos pos, Block ground, int age) {
        // The ground goes in first, so the crop already has its block beneath it when it is placed
        // and broken.
        world.level.setBlock(pos.below(), ground.defaultBlockState(), Block.UPDATE_ALL);
        world.level.setBlock(pos, wheat(age), Block.UPDATE_ALL);
        world.breakBlock(player, pos);
    }

    /**
     * Stone is put back at the origin before each break, so every pass breaks a real block; no
     * ticks pass between the breaks.
     */
    private void mine(Player player, int times) {
        for (int i = 0; i < times; i++) {
            world.level.setBlock(ORIGIN, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
            world.breakBlock(player, ORIGIN);
        }
    }

    /**
     * The amplifier is one less than the haste level, so 0 means Haste I. Where no haste is active
     * getEffect gives null and this throws, so tests use assertNull in that case instead.
     */
    private int hasteAmplifier(Player player) {
        return player.getEffect(MobEffects.DIG_SPEED).amplifier();
    }

    @Test
    void efficientMinerBreaksAdjacentRockOneATickLaterEachPassedToTransmutation() {
        ServerPlayer player = minerTransmuting(3);
        fill(Blocks.STONE);
        // Seed 1 fixes the random rolls made during the breaks so the counts below repeat.
        world.level.random.setSeed(1);
        world.breakBlock(player, ORIGIN);
        // The extra breaks are scheduled rather than immediate: all six neighbours stand right
        // after the player's break, one is gone after a tick, and a second after five more.
        assertEquals(0, brokenNeighbours());
        world.tick(1);
        assertEquals(1, brokenNeighbours());
        world.tick(5);
        assertEquals(2, brokenNeighbours());
        // The break itself and each of the two extra breaks transmute one stone.
        assertEquals(3, count(isAny(Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.DIAMOND_ORE)));
    }

    @Test
    void transmutationTurnsOneNearbyBlockOfTheSameRockIntoAnOreOfItsTag() {
        ServerPlayer player = holding(Items.DIAMOND_PICKAXE, TRANSMUTATION, 100);
        fill(Blocks.STONE);
        world.breakBlock(player, ORIGIN);
        // Only one of the 125 blocks turns to ore: 123 stone is 125 minus the broken centre and
        // that ore. The accepted ores are exactly the stone ore tag in the RegistryAccess stub.
        assertEquals(1, count(isAny(Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.DIAMOND_ORE)));
        assertEquals(123, count(isAny(Blocks.STONE)));
        // Refilling with deepslate overwrites the first ore and the air; the accepted ores are the
        // deepslate tag's two.
        fill(Blocks.DEEPSLATE);
        world.breakBlock(player, ORIGIN);
        assertEquals(1, count(isAny(Blocks.DEEPSLATE_IRON_ORE, Blocks.DEEPSLATE_DIAMOND_ORE)));
    }

    @Test
    void netherrackTransmutesToAncientDebrisFirstAtOnePercentElseToItsOres() {
        ServerPlayer player = holding(Items.DIAMOND_PICKAXE, TRANSMUTATION, 100);
        world.level.random.setSeed(1);
        long debris = 0;
        // Seed 1 fixes all 1000 rolls, so the loose bounds below test a rate near one percent
        // (about 10 in 1000) without random failures.
        for (int i = 0; i < 1000; i++) {
            fill(Blocks.NETHERRACK);
            world.breakBlock(player, ORIGIN);
            // Each round refills the cube, so exactly one block transmutes per round and debris
            // adds at most one per round.
            assertEquals(1, count(isAny(Blocks.ANCIENT_DEBRIS, Blocks.NETHER_QUARTZ_ORE, Blocks.NETHER_GOLD_ORE)));
            debris += count(isAny(Blocks.ANCIENT_DEBRIS));
        }
        assertTrue(debris > 2 && debris < 25, "ancient debris: " + debris);
    }

    @Test
    void otherRocksStartNeitherEfficientMinerNorTransmutation() {
        ServerPlayer player = minerTransmuting(100);
        fill(Blocks.GRANITE);
        world.breakBlock(player, ORIGIN);
        world.tick(10);
        // With both enchantments at level 100, 124 granite (125 minus the broken centre) after ten
        // ticks shows neither extra breaks nor ore.
        assertEquals(124, count(isAny(Blocks.GRANITE)));
    }

    @Test
    void momentumGivesAHasteLevelPerThreeBreaksWithin40TicksUpToItsLevel() {
        ServerPlayer player = holding(Items.DIAMOND_PICKAXE, MOMENTUM, 2);
        // Breaks land at ticks 0, 40 and 80, each 40 ticks after the last, which still counts as
        // within the window. Two breaks give nothing; the third gives Haste I (amplifier 0).
        mine(player, 1);
        world.tick(40);
        mine(player, 1);
        assertNull(player.getEffect(MobEffects.DIG_SPEED));
        world.tick(40);
        mine(player, 1);
        assertEquals(0, hasteAmplifier(player));
        // Six breaks give amplifier 1; nine would give a third level, but Momentum 2 caps it at
        // amplifier 1.
        mine(player, 3);
        assertEquals(1, hasteAmplifier(player));
        mine(player, 3);
        assertEquals(1, hasteAmplifier(player));
    }

    @Test
    void momentumRestartsAfterABreakOutsideTheWindow() {
        ServerPlayer player = holding(Items.DIAMOND_PICKAXE, MOMENTUM, 2);
        mine(player, 6);
        // 41 ticks is past the 40-tick window, so the next breaks start a new chain: three give
        // amplifier 0 rather than adding to the earlier six.
        world.tick(41);
        mine(player, 3);
        assertEquals(0, hasteAmplifier(player));
    }

    @Test
    void experienceAddsATenthPerLevelToKillXpAndDropsABlocksBonusAsAnOrb() {
        ServerPlayer player = holding(Items.DIAMOND_PICKAXE, EXPERIENCE, 2);
        // Level 2 adds 10 × 0.2 = 2, so 10 becomes 12; the event is posted to the bus with no kill
        // behind it.
        assertEquals(12, NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(player, 10)).getDroppedExperience());
        ServerPlayer miner = holding(Items.DIAMOND_PICKAXE, EXPERIENCE, 10);
        world.level.setBlock(ORIGIN, Blocks.DIAMOND_ORE.defaultBlockState(), Block.UPDATE_ALL);
        world.breakBlock(miner, ORIGIN);
        // get(0) throws if no orb spawned. The test accepts a value from 3 to 7, and x = 0.5 puts
        // the orb at the centre of the origin block.
        ExperienceOrb orb = world.all(ExperienceOrb.class).get(0);
        assertTrue(orb.getValue() >= 3 && orb.getValue() <= 7, "bonus: " + orb.getValue());
        assertEquals(0.5, orb.getX());
    }

    @Test
    void experienceRoundsSmallDropsToNoBonusAndSkipsKillsWithoutAPlayerAndBlocksWithoutXp() {
        ServerPlayer player = holding(Items.DIAMOND_PICKAXE, EXPERIENCE, 1);
        // At level 1 the bonus is 2 × 0.1 = 0.2, which rounds to nothing, so 2 stays 2. A drop
        // with no player keeps its 10.
        assertEquals(2, NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(player, 2)).getDroppedExperience());
        assertEquals(10, NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(null, 10)).getDroppedExperience());
        // Stone gives no experience of its own, so no bonus orb appears.
        mine(player, 1);
        assertTrue(world.all(ExperienceOrb.class).isEmpty());
    }

    @Test
    void treadLightlyBootsStopTramplingOfFarmlandOnly() {
        // Both players stand at (0, 1, 0) on the farmland; only the first gets the boots.
        ServerPlayer player = world.player(ItemStack.EMPTY, 0, 1, 0);
        ServerPlayer barefoot = world.player(ItemStack.EMPTY, 0, 1, 0);
        player.setItemSlot(EquipmentSlot.FEET, world.item(Items.DIAMOND_BOOTS, TREAD_LIGHTLY, 1));
        BlockState farmland = Blocks.FARMLAND.defaultBlockState();
        world.level.setBlock(ORIGIN, farmland, Block.UPDATE_ALL);
        assertTrue(NeoForge.EVENT_BUS.post(new BlockEvent.FarmlandTrampleEvent(world.level, ORIGIN, farmland, player)).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new BlockEvent.FarmlandTrampleEvent(world.level, ORIGIN, farmland, barefoot)).isCanceled());
        // The event still carries the farmland state, but the level now holds stone there, and the
        // trample goes through.
        world.level.setBlock(ORIGIN, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        assertFalse(NeoForge.EVENT_BUS.post(new BlockEvent.FarmlandTrampleEvent(world.level, ORIGIN, farmland, player)).isCanceled());
    }

    @Test
    void delicateLeavesUnripeCropsAndStemsStandingButBreaksRipeCrops() {
        ServerPlayer player = holding(Items.DIAMOND_HOE, DELICATE, 1);
        // Unripe wheat: the break is cancelled, breakBlock returns false, and the state stays
        // exactly as set.
        world.level.setBlock(ORIGIN, wheat(3), Block.UPDATE_ALL);
        assertFalse(world.breakBlock(player, ORIGIN));
        assertEquals(wheat(3), world.level.getBlockState(ORIGIN));
        // Even a stem at age 7, its top age, stays standing.
        world.level.setBlock(ORIGIN, Blocks.PUMPKIN_STEM.defaultBlockState().setValue(CropBlock.AGE, 7), Block.UPDATE_ALL);
        assertFalse(world.breakBlock(player, ORIGIN));
        world.level.setBlock(ORIGIN, wheat(7), Block.UPDATE_ALL);
        assertTrue(world.breakBlock(player, ORIGIN));
    }

    @Test
    void replenishReplantsARipeCropAtAgeZeroOnTheNextTick() {
        ServerPlayer player = holding(Items.DIAMOND_HOE, REPLENISH, 1);
        // Right after the break the spot is air; the replant waits for the next server tick.
        harvest(player, ORIGIN, Blocks.FARMLAND, 7);
        assertTrue(world.level.getBlockState(ORIGIN).is(Blocks.AIR));
        world.tick(1);
        assertEquals(wheat(0), world.level.getBlockState(ORIGIN));
    }

    @Test
    void replenishLeavesUnripeCropsAndCropsThatCannotSurviveThere() {
        ServerPlayer player = holding(Items.DIAMOND_HOE, REPLENISH, 1);
        // Age 6 is one short of ripe, so nothing is replanted. The second harvest sits at x = 5
        // with its own ground, clear of the origin.
        harvest(player, ORIGIN, Blocks.FARMLAND, 6);
        BlockPos onStone = new BlockPos(5, 0, 0);
        harvest(player, onStone, Blocks.STONE, 7);
        world.tick(1);
        assertTrue(world.level.getBlockState(ORIGIN).is(Blocks.AIR));
        assertTrue(world.level.getBlockState(onStone).is(Blocks.AIR));
    }
}
