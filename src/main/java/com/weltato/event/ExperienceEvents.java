/*
 * Raises the experience a player gets when their main-hand item carries the Experience
 * enchantment, adding 10% of the base amount per level. For mob kills it rewrites the drop amount
 * on the event itself. For block breaks it works out the block's own XP drop and spawns only the
 * bonus as a separate orb at the block centre, so the vanilla drop stays untouched. Both handlers
 * share getExperienceLevel and the same rounding formula.
 */
package com.weltato.event;

import com.weltato.enchantment.EnchantmentKeys;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber(modid = "weltato_enchantments")
public class ExperienceEvents {

    /**
     * Fraction of the base XP added per enchantment level, multiplied by the level, so level 3
     * adds 30%.
     */
    private static final float BONUS_XP_PER_LEVEL = 0.10F; // 10% per level

    @SubscribeEvent
    public static void onMobExperienceDrop(LivingExperienceDropEvent event) {
        Player player = event.getAttackingPlayer();
        // Deaths with no attacking player get no bonus.
        if (player == null) return;
        
        ItemStack heldItem = player.getMainHandItem();
        int level = getExperienceLevel(player, heldItem);
        if (level <= 0) return;

        int originalXp = event.getDroppedExperience();
        // Example: 7 XP at level 2 gives round(7 × 0.1 × 2) = round(1.4) = 1, so 8 drops; 3 XP at
        // level 1 rounds to 0 and stays 3.
        int bonusXp = Math.round(originalXp * BONUS_XP_PER_LEVEL * level);
        event.setDroppedExperience(originalXp + bonusXp);
    }

    // Runs last, so a break that another handler cancels gets no bonus; creative breaks drop no XP.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        Player player = event.getPlayer();
        if (player == null || player.isCreative()) return;
        
        // Only handle server-side
        if (!(player.level() instanceof ServerLevel serverLevel)) return;
        
        ItemStack heldItem = player.getMainHandItem();
        int level = getExperienceLevel(player, heldItem);
        if (level <= 0) return;

        // Get the block that was broken
        Block block = event.getState().getBlock();
        
        // Get the block entity if it exists
        BlockEntity blockEntity = serverLevel.getBlockEntity(event.getPos());
        
        // Get the original XP drop from the block using all required parameters
        int originalXp = block.getExpDrop(
            event.getState(),
            serverLevel,
            event.getPos(),
            blockEntity,
            player,
            heldItem
        );
        
        // Blocks that yield no XP for this tool and player stop here, so only XP-dropping blocks
        // can earn a bonus orb.
        if (originalXp <= 0) return;

        // Calculate bonus XP
        int bonusXp = Math.round(originalXp * BONUS_XP_PER_LEVEL * level);
        // Rounding can cancel the bonus, e.g. 2 XP at level 1 gives round(0.2) = 0, and no empty
        // orb is spawned.
        if (bonusXp <= 0) return;

        // Drop the bonus XP as an orb
        ExperienceOrb.award(
            serverLevel, 
            event.getPos().getCenter(), 
            bonusXp
        );
    }

    /**
     * Resolves the enchantment by key from the level's registry and reads its level on the stack;
     * an unenchanted stack yields 0, while getOrThrow throws if the key is not registered.
     */
    private static int getExperienceLevel(Player player, ItemStack stack) {
        Holder.Reference<Enchantment> holder = player.level().registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(EnchantmentKeys.EXPERIENCE);
        return stack.getEnchantmentLevel(holder);
    }
}
