/*
 * When a player on the server breaks stone, deepslate or netherrack with an Efficient Miner tool,
 * onBlockBreak rolls how many neighbouring blocks also break. It schedules each of them as a
 * server task on a later tick. breakExtraBlock then checks the block again, lets
 * MiningEvents.tryApplyTransmutation act on it, drops its items as the current main-hand tool
 * would, and removes it without a second drop. The event and the tasks share only the captured
 * level, player and position.
 */
package com.weltato.event;

import com.weltato.WeltatoEnchantments;
import com.weltato.enchantment.EnchantmentKeys;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = WeltatoEnchantments.MODID)
public class EfficientMinerEvents {

    /**
     * The loop below also stops once the six neighbours are used up, so no more than six extra
     * blocks break per event.
     */
    private static final int MAX_EXTRA_BLOCKS = 8;

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }

        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        ItemStack tool = player.getMainHandItem();

        Holder.Reference<Enchantment> holder =
                player.level().registryAccess()
                        .lookupOrThrow(Registries.ENCHANTMENT)
                        .getOrThrow(EnchantmentKeys.EFFICIENT_MINER);

        // The tool is read at break time, but breakExtraBlock reads the main hand again later, so
        // swapping items in between changes the drops.
        int levelEnch = tool.getEnchantmentLevel(holder);
        if (levelEnch <= 0) {
            return;
        }

        BlockState brokenState = event.getState();
        BlockPos origin = event.getPos();

        // Restrict to cave blocks

        if (!isValidBlock(brokenState)) {
            return;
        }

        // Each level has a 50% chance to add one extra block
        int extraBlocks = 0;

        // Example: level 3 gives 0 to 3 extra blocks from independent rolls, and all three succeed
        // with chance 1/8.
        for (int i = 0; i < levelEnch; i++) {
            if (level.random.nextFloat() < 0.5f) {
                extraBlocks++;
            }
        }

        if (extraBlocks <= 0) {
            return;
        }

        extraBlocks = Math.min(extraBlocks, MAX_EXTRA_BLOCKS);

        List<BlockPos> candidates = getAdjacentBlocks(origin);

        int delay = 1;

        for (int i = 0; i < extraBlocks && !candidates.isEmpty(); i++) {
            // Drawing a random index and removing that entry means no neighbour is picked twice.
            int index = level.random.nextInt(candidates.size());
            BlockPos target = candidates.remove(index);

            // Each task targets a later tick count, one greater per block, so the extra blocks
            // break one after another and none runs inside the current break event.
            level.getServer().tell(
                    new TickTask(
                            level.getServer().getTickCount() + delay,
                            () -> breakExtraBlock(level, player, target)
                    )
            );

            delay++;
        }
    }

    private static void breakExtraBlock(ServerLevel level, Player player, BlockPos pos) {
        BlockState state = level.getBlockState(pos);

        // The block may have changed between scheduling and running, so it is skipped unless it is
        // still stone, deepslate or netherrack.
        if (!isValidBlock(state)) {
            return;
        }

        // Runs before the drop and removal, while the block state is still in place.
        MiningEvents.tryApplyTransmutation(player, level, pos, state);

        // The block drops its items as the tool in hand would have it, then breaks
        Block.dropResources(state, level, pos, level.getBlockEntity(pos), player, player.getMainHandItem());
        // false stops destroyBlock from dropping items, since dropResources already spawned them.
        level.destroyBlock(pos, false, player);
    }

    private static boolean isValidBlock(BlockState state) {
        var block = state.getBlock();

        return block == Blocks.STONE
                || block == Blocks.DEEPSLATE
                || block == Blocks.NETHERRACK;
    }

    private static List<BlockPos> getAdjacentBlocks(BlockPos pos) {
        List<BlockPos> list = new ArrayList<>();

        list.add(pos.north());
        list.add(pos.south());
        list.add(pos.east());
        list.add(pos.west());
        list.add(pos.above());
        list.add(pos.below());

        return list;
    }
}
