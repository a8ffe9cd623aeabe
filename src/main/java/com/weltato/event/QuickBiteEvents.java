package com.weltato.event;

import com.weltato.enchantment.EnchantmentKeys;
import com.weltato.util.BobbinTimeData;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Speeds up fishing hooks on random ticks when the owner's main-hand rod has Quick Bite or the
 * owner has Bobbin Time stacks.
 */
@EventBusSubscriber(modid = "weltato_enchantments")
public class QuickBiteEvents {
    private static final float SPEED_BONUS_PER_LEVEL = 0.1F;
    private static final float BOBBIN_SPEED_BONUS_PER_STACK = 0.02F;
    private static final int MIN_HOOKED_TIME = 10; // Minimum hook waiting time

    //Runs after every entity tick and speeds up fishing hooks of players with Quick Bite or Bobbin Time
    @SubscribeEvent
    public static void onHookTick(EntityTickEvent.Post event) {
        //Is the entity we are checking a fishing hook?
        if (!(event.getEntity() instanceof FishingHook hook))
            return;

        //Only on the server
        if (!(hook.level() instanceof ServerLevel serverLevel))
            return;

        //Does the fishing hook belong to the player?
        if (!(hook.getOwner() instanceof Player player))
            return;

        // Only the main hand is checked, so a rod held in the off hand gets no Quick Bite bonus.
        ItemStack rod = player.getMainHandItem();
        Holder.Reference<Enchantment> quickBiteHolder = player
                .level()
                .registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.QUICK_BITE);
        int quickBiteLevel = rod.getEnchantmentLevel(quickBiteHolder);

        int bobbinStacks = BobbinTimeData.getStacks(player.getUUID(), serverLevel.getGameTime());
        float bobbinBonus = bobbinStacks * BOBBIN_SPEED_BONUS_PER_STACK;

        if (quickBiteLevel <= 0 && bobbinStacks <= 0)
            return;

        // Sum of both bonuses, e.g. level 3 with 5 stacks gives 0.3 + 0.1 = 0.4, so about 40% of
        // ticks get the extra step. At 1.0 or more, every tick does.
        float extraTickChance = SPEED_BONUS_PER_LEVEL * quickBiteLevel + bobbinBonus;

        // Only applies on a random share of ticks
        if (serverLevel.random.nextFloat() >= extraTickChance)
            return;

        // Apply the speed
        if (hook.timeUntilLured > 0) {
            // Lure time is lowered by one and never goes below 0.
            hook.timeUntilLured = Math.max(0, hook.timeUntilLured - 1);
        }

        // Hook time is only shortened while it is above the floor of 10 ticks.
        if (hook.timeUntilHooked > MIN_HOOKED_TIME) {
            // Half the level, at least 1, e.g. level 1 gives 1 and level 4 gives 2; Bobbin stacks
            // add one more.
            int reduction = Math.max(1, quickBiteLevel / 2);
            if (bobbinStacks > 0) {
                reduction += 1;
            }
            // Clamped so the wait never drops under MIN_HOOKED_TIME.
            hook.timeUntilHooked = Math.max(MIN_HOOKED_TIME, hook.timeUntilHooked - reduction);
        }
    }
}
