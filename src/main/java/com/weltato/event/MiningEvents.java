package com.weltato.event;

import com.weltato.enchantment.EnchantmentKeys;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * On each block break by a player on the server, Transmutation may turn one nearby block of the
 * same type as the broken one into an ore from the tag matching that block.
 */
@EventBusSubscriber(modid = "weltato_enchantments")
public class MiningEvents {
    /**
     * Success chance grows linearly with enchantment level, e.g. level 3 gives 0.03, about a 3%
     * chance per break.
     */
    private static final float CHANCE_PER_LEVEL = 0.01f;
    /**
     * Only netherrack can roll this, and it is rolled before the tag ore, so winning it skips the
     * tag pick.
     */
    private static final float ANCIENT_DEBRIS_CHANCE = 0.01f;

    /**
     * The ores come from whatever blocks these common "c" tags hold at runtime; an empty or
     * missing tag means no conversion happens.
     */
    private static final TagKey<Block> STONE_ORES = TagKey.create(
            Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("c", "ores_in_ground/stone"));

    private static final TagKey<Block> DEEPSLATE_ORES = TagKey.create(
            Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("c", "ores_in_ground/deepslate"));

    private static final TagKey<Block> NETHERRACK_ORES = TagKey.create(
            Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("c", "ores_in_ground/netherrack"));

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        //Is this a player doing the mining?
        if (!(event.getPlayer() instanceof Player player))
            return;

        // Make sure this is happening on the server
        if (!(player.level() instanceof ServerLevel serverLevel))
            return;

        tryApplyTransmutation(player, serverLevel, event.getPos(), event.getState());
    }

    public static void tryApplyTransmutation(Player player, ServerLevel serverLevel, BlockPos origin, BlockState brokenState) {
        // Get the held item and check if it has the transmutation enchantment
        var tool = player.getMainHandItem();
        var transmutationHolder = player.level()
                .registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.TRANSMUTATION);
        int level = tool.getEnchantmentLevel(transmutationHolder);
        if(level <= 0)
            //Player doesn't have transmutation
            return;

        //Check that the broken block is a rock that ores can sit in
        TagKey<Block> oreTag = getOreTagForBrokenBlock(brokenState);
        if (oreTag == null)
            //not an ore host block
            return;

        //Roll the chance, scaled by the enchantment level
        float chance = CHANCE_PER_LEVEL * level;
        // nextFloat is in [0,1), so a chance of 1.0 or more always passes.
        if (serverLevel.random.nextFloat() >= chance)
            return;

        // Find nearby normal blocks of the **same material as the broken block**
        List<BlockPos> candidates = findNearbyConvertibleBlocks(serverLevel, origin, brokenState);
        if(candidates.isEmpty())
            //no candidates
            return;

        // Pick a random one to convert
        BlockPos targetPos = candidates.get(serverLevel.random.nextInt(candidates.size()));

        // Choose a random ore state from matching tag
        BlockState newOreState = getRandomOreState(serverLevel, player, oreTag, brokenState);
        if(newOreState == null)
            return;

        // Replace the block
        serverLevel.setBlock(targetPos, newOreState, Block.UPDATE_ALL);

        serverLevel.sendParticles(
                ParticleTypes.ENCHANT,
                targetPos.getX() + 0.5D,
                targetPos.getY() + 0.5D,
                targetPos.getZ() + 0.5D,
                18,
                0.4D,
                0.4D,
                0.4D,
                0.15D);
        serverLevel.playSound(
                null,
                targetPos,
                SoundEvents.ENCHANTMENT_TABLE_USE,
                SoundSource.BLOCKS,
                0.8F,
                1.4F);
    }

    /**
     * Only plain stone, deepslate and netherrack count; other rocks return null and stop the
     * transmutation.
     */
    private static TagKey<Block> getOreTagForBrokenBlock(BlockState state) {
        if (state.is(Blocks.STONE))
            return STONE_ORES;
        if (state.is(Blocks.DEEPSLATE))
            return DEEPSLATE_ORES;
        if (state.is(Blocks.NETHERRACK))
            return NETHERRACK_ORES;
        return null;
    }

    /**
     * Scans the 5x5x5 cube around the origin, up to 124 positions with the origin excluded.
     */
    private static List<BlockPos> findNearbyConvertibleBlocks(ServerLevel serverLevel, BlockPos origin, BlockState brokenState) {
        List<BlockPos> candidates = new ArrayList<>();
        int radius = 2; // 5x5x5 area (-2..+2)

        for (BlockPos checkPos : BlockPos.betweenClosed(origin.offset(-radius,-radius,-radius), origin.offset(radius,radius,radius))) {
            // The origin is the block being broken, so converting it would give nothing.
            if (checkPos.equals(origin)) continue; // skip the same block
            BlockState checkState = serverLevel.getBlockState(checkPos);
            // Compares the block only, so any state of the same block matches.
            if (checkState.is(brokenState.getBlock())) {
                // betweenClosed reuses one mutable position, so without immutable() every entry
                // would end up as the last position visited.
                candidates.add(checkPos.immutable());
            }
        }
        return candidates;
    }

    /**
     * Returns null when the tag is missing or empty; otherwise picks the default state of one tag
     * entry, each with equal odds.
     */
    private static BlockState getRandomOreState(ServerLevel serverLevel, Player player, TagKey<Block> oreTag, BlockState brokenState) {
        // Check if netherrack can become ancient debris
        if (brokenState.is(Blocks.NETHERRACK) && serverLevel.random.nextFloat() < ANCIENT_DEBRIS_CHANCE) {
            // Convert netherrack to ancient debris
            return Blocks.ANCIENT_DEBRIS.defaultBlockState();
        }

        HolderLookup.RegistryLookup<Block> registry = player.level()
                .registryAccess()
                .lookupOrThrow(Registries.BLOCK);

        List<BlockState> possibleOres = new ArrayList<>();

        // Get the tag from the registry and add each block's default state
        registry.get(oreTag).ifPresent(named -> named.forEach(blockHolder -> {
            Block block = blockHolder.value();
            possibleOres.add(block.defaultBlockState());
        }));

        if (possibleOres.isEmpty())
            return null;

        return possibleOres.get(serverLevel.random.nextInt(possibleOres.size()));
    }
}
