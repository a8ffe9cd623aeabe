package com.weltato.event.rend;

import com.weltato.enchantment.EnchantmentKeys;
import com.weltato.util.RendData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Handles Rend enchantment mechanics.
 *
 * Rend adds a rend arrow stack when a player's crit arrow hits a mob.
 * Each rend stack increases the Rend ability damage (0.15 per level per stack).
 */
@EventBusSubscriber(modid = "weltato_enchantments")
public class RendEvents {

    /**
     * When a player's crit arrow fired from a Rend weapon hits a living entity, record the
     * damage and add a rend arrow stack to the target.
     */
    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        // Check if this is an arrow dealing damage to a mob
        var source = event.getSource();
        // Only damage whose direct source is an arrow counts; melee hits and other projectiles are
        // ignored.
        if (!(source.getDirectEntity() instanceof AbstractArrow arrow)) return;
        if (!(arrow.getOwner() instanceof Player player)) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;
        if (!arrow.isCritArrow()) return;

        // Check if the shooter's weapon has Rend
        var enchantmentLookup = player.level().registryAccess()
                .lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT);
        var rendHolder = enchantmentLookup.getOrThrow(EnchantmentKeys.REND);

        // The bow that fired the arrow is checked, not the item in hand at impact; an arrow with no
        // recorded weapon marks nothing.
        ItemStack weapon = arrow.getWeaponItem();
        int rendLevel = weapon == null ? 0 : weapon.getEnchantmentLevel(rendHolder);
        if (rendLevel <= 0) return;

        // Every qualifying hit overwrites the stored damage, so the latest crit on any target sets
        // the per-arrow value used against all marked mobs.
        long time = player.level().getGameTime();

        // Track the crit arrow damage for Rend ability calculation
        RendData.setLastBowCritDamage(player.getUUID(), event.getAmount());

        // Add rend arrow stack on hit
        RendData.addRendArrow(target.getUUID(), time);
    }
}
