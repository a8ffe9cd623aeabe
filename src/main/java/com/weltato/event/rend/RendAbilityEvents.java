package com.weltato.event.rend;

import com.weltato.enchantment.EnchantmentKeys;
import com.weltato.util.RendData;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Handles Rend ability activation, triggered by a packet from the client.
 *
 * When the player uses Rend with a main-hand weapon that has Rend:
 * 1. Find all rend-marked mobs within 25 blocks
 * 2. Deal (damage per arrow × rend_level × 0.15 × rend arrow count) to each rend-marked mob
 *    where "damage per arrow" = the damage of the player's last crit arrow hit
 * 3. Cooldown: 2 seconds
 * 4. Clear the rend arrows on each damaged mob
 */
public class RendAbilityEvents {

    private static final long REND_COOLDOWN_TICKS = 40L; // 2 seconds
    private static final double REND_RADIUS = 25.0;
    private static final float REND_DAMAGE_PER_LEVEL = 0.15f;

    /**
     * Handle the use-rend packet from the client.
     */
    public static void handleUseRendPayload(UseRendPayload payload, IPayloadContext context) {
        // Packet handlers run off the server thread; the work is queued so the world and entity
        // reads below happen on the main thread.
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player != null) {
                tryUseRend(player, InteractionHand.MAIN_HAND);
            }
        });
    }

    /**
     * Attempt to use the Rend ability.
     */
    public static void tryUseRend(Player player, InteractionHand hand) {
        // Damage, cooldown and stacks are applied on the server only; a client-side level returns
        // here.
        if (!(player.level() instanceof ServerLevel level)) return;
        if (hand != InteractionHand.MAIN_HAND) return;

        ItemStack weapon = player.getMainHandItem();

        // Look for Rend enchantment
        var enchantmentLookup = player.level().registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT);
        var rendHolder = enchantmentLookup.getOrThrow(EnchantmentKeys.REND);
        int rendLevel = weapon.getEnchantmentLevel(rendHolder);
        if (rendLevel <= 0) return;

        // Read once so the filter, the stack counts and the cooldown stamp all use the same tick.
        long time = level.getGameTime();

        // Check cooldown
        if (RendData.isRendOnCooldown(player.getUUID(), time, REND_COOLDOWN_TICKS)) return;

        // The damage of the player's last crit arrow hit
        // This is the "damage per arrow" for Rend calculation
        float damagePerArrow = RendData.getLastBowCritDamage(player.getUUID());
        if (damagePerArrow <= 0) return; // No crit arrow damage recorded

        // Find all rend-marked mobs within 25 blocks
        AABB searchBox = new AABB(player.blockPosition()).inflate(REND_RADIUS);
        // The box is the player's block grown 25 on every side, a 51-block cube, so a mob near a
        // corner up to about 44 blocks away still counts.
        List<LivingEntity> nearbyMobs = level.getEntitiesOfClass(
                LivingEntity.class,
                searchBox,
                entity -> entity != player
                        && entity.isAlive()
                        && RendData.hasRendArrows(entity.getUUID(), time)
        );

        // Returning before the cooldown is stamped means a use with no marked mob in range costs
        // nothing.
        if (nearbyMobs.isEmpty()) return;

        // Activate cooldown
        RendData.setLastRendUseTime(player.getUUID(), time);

        // Deal damage to each rend-marked mob
        for (LivingEntity mob : nearbyMobs) {
            int arrowCount = RendData.getRendArrowCount(mob.getUUID(), time);
            if (arrowCount <= 0) continue;

            // Rend damage = damage per arrow * rend_level * 0.15 per stack
            float rendDamage = damagePerArrow * (REND_DAMAGE_PER_LEVEL * rendLevel) * arrowCount;

            // Example: a recorded crit of 10, Rend III and 4 stacks give 10 × 0.45 × 4 = 18. The
            // stacks are cleared next whether or not the hurt call lands.
            mob.hurt(level.damageSources().playerAttack(player), rendDamage);

            // Clear rend arrows after dealing damage
            RendData.clearRendArrows(mob.getUUID());

            // Impact effects: spawn particles and play sound
            level.sendParticles(
                    new net.minecraft.core.particles.BlockParticleOption(
                            net.minecraft.core.particles.ParticleTypes.BLOCK,
                            net.minecraft.world.level.block.Blocks.REDSTONE_BLOCK.defaultBlockState()),
                    mob.getX(),
                    mob.getY() + mob.getBbHeight() * 0.5,
                    mob.getZ(),
                    4, 0.3, 0.3, 0.3, 0.0
            );
            // A null player sends both sounds to everyone nearby, the user included.
            level.playSound(null, mob.blockPosition(),
                    net.minecraft.sounds.SoundEvents.ARROW_HIT_PLAYER,
                    net.minecraft.sounds.SoundSource.PLAYERS,
                    0.8f, 0.8f);
            level.playSound(null, mob.blockPosition(),
                    net.minecraft.sounds.SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR,
                    net.minecraft.sounds.SoundSource.PLAYERS,
                    1.0f, 1.2f);
        }
    }
}
