/*
 * Handles block breaks on the server. It looks up the Replenish enchantment, reads its level on
 * the breaker's main-hand item, and asks CropUtils two things: whether the broken state counts as
 * a replenishable crop, and what its replanted state is. The placement itself goes onto the
 * server's task queue, and when that task runs, CropUtils.canReplant decides whether the block is
 * still set.
 */
package com.weltato.event;

import com.weltato.enchantment.EnchantmentKeys;
import com.weltato.util.CropUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * A ripe crop broken with a Replenish tool in the main hand is planted again at age 0 on the next
 * tick, where it can survive.
 */
@EventBusSubscriber(modid = "weltato_enchantments")
public class ReplenishEvents {

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        // A client-side level returns here. The bound ServerLevel is the level the deferred task
        // later writes to.
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }

        // The enchantment is looked up by key on every break, and getOrThrow throws if Replenish
        // is not in the registry.
        Holder.Reference<Enchantment> replenishHolder = player.level().registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.REPLENISH);
        if (player.getMainHandItem().getEnchantmentLevel(replenishHolder) <= 0) {
            return;
        }

        BlockState brokenState = event.getState();
        if (!CropUtils.isReplenishableCrop(brokenState)) {
            return;
        }

        BlockPos pos = event.getPos();
        // The state and position are both taken from the event now, because by the time the task
        // runs the crop has already been broken.
        BlockState replantedState = CropUtils.getReplantedState(brokenState);

        // Deferred like Efficient Miner's extra breaks, so the harvest completes first.
        level.getServer().tell(new TickTask(level.getServer().getTickCount() + 1, () -> {
            if (CropUtils.canReplant(level, pos, replantedState)) {
                level.setBlock(pos, replantedState, Block.UPDATE_ALL);
            }
        }));
    }
}
