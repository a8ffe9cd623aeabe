package com.weltato.event;

import com.weltato.WeltatoEnchantments;
import com.weltato.enchantment.EnchantmentKeys;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

@EventBusSubscriber(modid = WeltatoEnchantments.MODID)
public class BowEvents {

    // Every 5 blocks of distance adds a stacking bonus.
    private static final double BLOCKS_PER_STEP = 5.0D;

    // Each level adds this much extra bonus per step.
    private static final double BONUS_PER_LEVEL_PER_STEP = 0.10D;

    // Upper limit for the total bonus.
    private static final double MAX_BONUS = 2.5D;

    // Each arrow's base damage before Snipe raised it, so a piercing arrow is not raised again at
    // each later impact.
    private static final Map<AbstractArrow, Double> UNRAISED_BASE_DAMAGE = new WeakHashMap<>();

    /**
     * Scales the arrow's base damage by a bonus that grows with the shooter-to-target distance,
     * before the hit is applied.
     */
    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile() instanceof AbstractArrow arrow)) {
            return;
        }

        if (!(arrow.getOwner() instanceof Player player)) {
            return;
        }

        if (!(event.getRayTraceResult() instanceof EntityHitResult entityHitResult)) {
            return;
        }

        if (!(entityHitResult.getEntity() instanceof LivingEntity target)) {
            return;
        }

        Holder.Reference<Enchantment> snipeHolder =
                player.level().registryAccess()
                        .lookupOrThrow(Registries.ENCHANTMENT)
                        .getOrThrow(EnchantmentKeys.SNIPE);

        // The level is read from the weapon the arrow was fired from; an arrow with no recorded
        // weapon stays at level 0.
        ItemStack firingWeapon = arrow.getWeaponItem();
        int snipeLevel = firingWeapon == null ? 0 : firingWeapon.getEnchantmentLevel(snipeHolder);
        if (snipeLevel <= 0) {
            return;
        }

        // The distance is measured from where the shooter stands at impact, not from where the
        // arrow was fired.
        double distance = player.distanceTo(target);

        // Number of completed 5-block steps.
        double steps = Math.floor(distance / BLOCKS_PER_STEP);
        // Targets closer than 5 blocks give zero completed steps, so they get no bonus.
        if (steps <= 0.0D) {
            return;
        }

        // Stacking bonus:
        // steps * level * 10%
        // Example with Snipe IV:
        // 5 blocks  -> +40%
        // 10 blocks -> +80%
        // 15 blocks -> +120%
        // 20 blocks -> +160%
        // Capped at MAX_BONUS.
        double bonusMultiplier = Math.min(
                steps * snipeLevel * BONUS_PER_LEVEL_PER_STEP,
                MAX_BONUS
        );

        // The cap allows at most 3.5x base damage. Snipe IV hits it from 35 blocks: 7 steps * 4 *
        // 0.1 = 2.8, which is capped to 2.5.
        double newBaseDamage = UNRAISED_BASE_DAMAGE.computeIfAbsent(arrow, AbstractArrow::getBaseDamage)
                * (1.0D + bonusMultiplier);
        arrow.setBaseDamage(newBaseDamage);

        // Particles and sounds are sent only from the server, which broadcasts them to nearby
        // clients.
        if (player.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    ParticleTypes.CRIT,
                    target.getX(),
                    target.getY() + target.getBbHeight() * 0.5D,
                    target.getZ(),
                    6,
                    0.2D,
                    0.2D,
                    0.2D,
                    0.0D
            );

            serverLevel.playSound(
                    null,
                    target.blockPosition(),
                    SoundEvents.ARROW_HIT_PLAYER,
                    SoundSource.PLAYERS,
                    0.6F,
                    1.2F
            );

            serverLevel.playSound(
                    null,
                    target.blockPosition(),
                    SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS,
                    0.6F,
                    1.2F
            );
        }
    }
}
