package com.weltato.event;

import com.weltato.enchantment.EnchantmentKeys;
import com.weltato.util.CropUtils;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Boots enchanted with Tread Lightly stop the wearer from trampling farmland, but only where
 * CropUtils allows the trample to be prevented. A Delicate tool does not break crops that
 * CropUtils protects.
 */
@EventBusSubscriber(modid = "weltato_enchantments")
public class FarmingProtectionEvents {

    @SubscribeEvent
    public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
        // Only living entities have a boots slot to check; other entities trample as usual.
        if (!(event.getEntity() instanceof LivingEntity livingEntity)) {
            return;
        }

        // Check whether trampling of this farmland may be prevented
        BlockState farmlandState = event.getLevel().getBlockState(event.getPos());
        // The farmland check runs first, so the enchantment lookup is skipped for blocks that may
        // not be protected.
        if (!CropUtils.shouldPreventTrample(farmlandState)) {
            return;
        }

        ItemStack boots = livingEntity.getItemBySlot(EquipmentSlot.FEET);
        Holder.Reference<Enchantment> enchantment = livingEntity.level().registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(EnchantmentKeys.TREAD_LIGHTLY);
        // Level is 0 for an empty boots slot, so the trample goes ahead.
        int level = boots.getEnchantmentLevel(enchantment);
        
        if (level > 0) {
            // Cancel farmland trampling for Tread Lightly boots
            event.setCanceled(true);
        }
    }

    /**
     * A Delicate tool in the main hand leaves unripe crops and stems standing.
     */
    @SubscribeEvent
    public static void onCropBreak(BlockEvent.BreakEvent event) {
        if (!CropUtils.shouldDelicateProtect(event.getState())) {
            return;
        }

        Player player = event.getPlayer();
        Holder.Reference<Enchantment> enchantment = player.level().registryAccess()
            .lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(EnchantmentKeys.DELICATE);
        if (player.getMainHandItem().getEnchantmentLevel(enchantment) > 0) {
            event.setCanceled(true);
        }
    }
}
