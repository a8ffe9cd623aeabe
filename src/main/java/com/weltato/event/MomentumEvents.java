/*
 * Grants Haste to a player who breaks blocks in quick succession on the server while holding a
 * main-hand tool with the momentum enchantment. Each break either extends or restarts a per-player
 * streak, using two UUID-keyed maps: one for the game time of the last break and one for the
 * streak count. Every third break in a streak raises Haste by one level, up to the enchantment
 * level.
 */
package com.weltato.event;

import com.weltato.enchantment.EnchantmentKeys;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "weltato_enchantments")
public class MomentumEvents {
    /**
     * A break no more than 40 game ticks after the previous one continues the streak.
     */
    private static final long RESET_WINDOW_TICKS = 40L;
    private static final int BLOCKS_PER_HASTE_LEVEL = 3;

    /**
     * Both maps are static, so they are shared by all players. They are written together on each
     * qualifying break, which keeps a streak count and its timestamp in step.
     */
    private static final Map<UUID, Long> LAST_BREAK_TIME = new HashMap<>();
    private static final Map<UUID, Integer> MOMENTUM_STACKS = new HashMap<>();

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (player == null)
            return;

        if (!(player.level() instanceof ServerLevel serverLevel))
            return;

        ItemStack tool = player.getMainHandItem();

        Holder.Reference<Enchantment> momentumHolder = player
                .level()
                .registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.MOMENTUM);

        int momentumLevel = tool.getEnchantmentLevel(momentumHolder);
        if (momentumLevel <= 0)
            return;

        UUID playerId = player.getUUID();
        long gameTime = serverLevel.getGameTime();

        // The -1000 default puts a player's first break well outside the window, so their streak
        // starts at 1.
        long lastBreak = LAST_BREAK_TIME.getOrDefault(playerId, -1000L);
        int stacks;

        if (gameTime - lastBreak <= RESET_WINDOW_TICKS) {
            stacks = MOMENTUM_STACKS.getOrDefault(playerId, 0) + 1;
        } else {
            // Outside the 2-second window, start or restart your momentum count
            stacks = 1;
        }

        LAST_BREAK_TIME.put(playerId, gameTime);
        MOMENTUM_STACKS.put(playerId, stacks);

        // With 7 stacks and enchantment level 1, this is min(7 / 3, 1) = min(2, 1) = 1. With 1 or
        // 2 stacks it is 0, and no effect is applied.
        int hasteLevel = Math.min(stacks / BLOCKS_PER_HASTE_LEVEL, momentumLevel);
        if (hasteLevel <= 0)
            return;

        // Haste lasts 60 ticks. The amplifier is hasteLevel - 1 because amplifier 0 is Haste I.
        player.addEffect(new MobEffectInstance(
                MobEffects.DIG_SPEED,
                60,
                hasteLevel - 1,
                false,
                true,
                true));
    }
}
