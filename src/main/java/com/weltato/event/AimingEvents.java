/*
 * Steers player-fired arrows toward the closest living entity on each server tick. onEntityTick
 * accepts only a live arrow that is not on the ground, on the server, owned by a player, and fired
 * from a weapon carrying Aiming. findNearestTarget then searches a box grown by the level, capped
 * at 5 blocks. bendArrowTowardTarget turns the velocity part of the way toward that target while
 * keeping its speed. No state is kept between ticks, so the target is chosen again every tick.
 */
package com.weltato.event;

import com.weltato.WeltatoEnchantments;
import com.weltato.enchantment.EnchantmentKeys;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Handles the Aiming enchantment.
 *
 * Behavior:
 * - Applies to player-fired arrows.
 * - Finds the nearest valid target within a limited radius.
 * - Gradually bends the arrow's velocity vector toward that target.
 * - Scales with enchantment level.
 *
 * Notes:
 * - Runs on entity tick for active arrows.
 * - Only homes when the arrow is still in flight.
 * - Uses a small steering strength so homing feels magical but not absurd.
 */
@EventBusSubscriber(modid = WeltatoEnchantments.MODID)
public class AimingEvents {

    /**
     * Cap on the search radius; since the radius equals the level, every level above 5 searches 5
     * blocks.
     */
    private static final double MAX_RADIUS = 5.0D;
    /**
     * Lerp weight per tick: the new heading is 84% current direction and 16% toward the target
     * before it is renormalized.
     */
    private static final double BEND_STRENGTH = 0.16D;

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }

        if (!(arrow.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (!(arrow.getOwner() instanceof Player player)) {
            return;
        }

        if (!arrow.isAlive() || arrow.onGround()) {
            return;
        }

        Holder.Reference<Enchantment> aimingHolder =
                player.level().registryAccess()
                        .lookupOrThrow(Registries.ENCHANTMENT)
                        .getOrThrow(EnchantmentKeys.AIMING);

        // The level is read from the weapon the arrow was fired from.
        int aimingLevel = 0;
        if (arrow.getWeaponItem() != null) {
            aimingLevel = arrow.getWeaponItem().getEnchantmentLevel(aimingHolder);
        }

        if (aimingLevel <= 0) {
            return;
        }

        // Example: level 1 searches 1 block around the arrow's box, level 3 searches three, and
        // level 7 is clamped to 5.
        double radius = Math.min(aimingLevel, MAX_RADIUS);

        LivingEntity target = findNearestTarget(serverLevel, arrow, player, radius);
        if (target == null) {
            return;
        }

        bendArrowTowardTarget(arrow, target);
    }

    private static LivingEntity findNearestTarget(
            ServerLevel level,
            AbstractArrow arrow,
            Player shooter,
            double radius
    ) {
        // inflate grows every side equally, so the search area is a cube; a target near a corner
        // can be farther than the radius and still be picked.
        AABB searchBox = arrow.getBoundingBox().inflate(radius);

        List<LivingEntity> nearbyTargets = level.getEntitiesOfClass(
                LivingEntity.class,
                searchBox,
                entity -> isValidTarget(entity, shooter, arrow)
        );

        // Squared distance keeps the same order as true distance without a square root; an empty
        // list gives null and the caller stops.
        return nearbyTargets.stream()
                .min(Comparator.comparingDouble(entity -> entity.distanceToSqr(arrow)))
                .orElse(null);
    }

    private static boolean isValidTarget(LivingEntity entity, Player shooter, AbstractArrow arrow) {
        if (!entity.isAlive()) {
            return false;
        }

        if (entity == shooter) {
            return false;
        }

        if (entity == arrow.getOwner()) {
            return false;
        }

        // Any other living entity passes, including other players and passive mobs.
        if (entity.isSpectator()) {
            return false;
        }

        return true;
    }

    private static void bendArrowTowardTarget(AbstractArrow arrow, LivingEntity target) {
        Vec3 arrowVelocity = arrow.getDeltaMovement();
        double speed = arrowVelocity.length();

        // A nearly stopped arrow has no usable heading, and normalizing a near-zero vector would
        // give a meaningless direction.
        if (speed <= 0.001D) {
            return;
        }

        Vec3 arrowPos = arrow.position();
        // Aims at half the target's height rather than its feet, so the arrow bends toward the
        // body's centre.
        Vec3 targetPos = target.position().add(0.0D, target.getBbHeight() * 0.5D, 0.0D);

        Vec3 desiredDirection = targetPos.subtract(arrowPos).normalize();
        Vec3 currentDirection = arrowVelocity.normalize();

        Vec3 blendedDirection = currentDirection
                .lerp(desiredDirection, BEND_STRENGTH)
                .normalize();

        // Scaling the blended unit vector by the old speed changes only the direction; the arrow
        // neither speeds up nor slows down.
        Vec3 newVelocity = blendedDirection.scale(speed);
        arrow.setDeltaMovement(newVelocity);
        // Marks the changed velocity so it is sent to clients.
        arrow.hasImpulse = true;
    }
}
