package com.weltato.event;

import com.weltato.WeltatoEnchantments;
import com.weltato.enchantment.EnchantmentKeys;
import com.weltato.enchantment.category.MobCategoryChecks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Category-based damage handler.
 *
 * Current responsibilities:
 * - Ender Slayer      -> extra damage vs End mobs
 * - Cubism            -> extra damage vs cubic mobs
 * - Smoldering        -> extra damage vs infernal mobs
 * - First Strike      -> first hit on a mob deals increased damage
 * - Life Steal        -> heal the attacker for a small amount + particles
 * - Thunderlord       -> extra damage and a lightning bolt at the target when triggered
 *
 * Notes:
 * - This uses NeoForge's proper damage modifier event.
 * - Category matching is based on useful/thematic mob groups, not strict biome logic.
 */
@EventBusSubscriber(modid = WeltatoEnchantments.MODID)
public class CombatEvents {

    // Per-category tunables
    private static final float ENDER_SLAYER_BONUS_PER_LEVEL = 0.15F;
    private static final float CUBISM_BONUS_PER_LEVEL = 0.15F;
    private static final float SMOLDERING_BONUS_PER_LEVEL = 0.15F;

    // First Strike tuning
    private static final float FIRST_STRIKE_BONUS_PER_LEVEL = 0.10F;
    private static final float LIFE_STEAL_HEAL_PER_LEVEL = 0.5F;
    private static final float MIN_ATTACK_STRENGTH = 0.9F;

    // Thunderlord tuning
    private static final float THUNDERLORD_BONUS_PER_LEVEL = 0.20F;
    private static final int THUNDERLORD_HITS_REQUIRED = 3;
    private static final float THUNDERLORD_MACE_FALL_DISTANCE = 1.5F;

    private static final String FIRST_STRIKE_HIT_TAG = "weltato_enchantments_first_strike_hit";

    // Thunderlord hit counts per player, keyed by target
    private static final Map<UUID, Map<UUID, Integer>> THUNDERLORD_HIT_COUNTS = new HashMap<>();


    /**
     * Every bonus multiplies the same incoming amount in turn, so they stack. For example, Ender
     * Slayer II (1.3) followed by First Strike I (1.1) gives 1.43x.
     */
    @SubscribeEvent
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();

        // Only care about player attacks.
        if (!(source.getEntity() instanceof Player player)) {
            return;
        }

        LivingEntity target = event.getEntity();
        // The source entity is the attacker, so projectiles owned by the player land here too.
        // Enchantments are still read from the main hand.
        ItemStack weapon = player.getMainHandItem();

        // Use the current dimension's registry access for enchantment lookups.
        var registryAccess = player.level().registryAccess();

        // For vanilla mobs the three categories never overlap, so at most one category bonus
        // applies to a hit.
        applyMobBonus(event, target, weapon, registryAccess,
                MobCategoryChecks.isEndMob(target), EnchantmentKeys.ENDER_SLAYER, ENDER_SLAYER_BONUS_PER_LEVEL);

        applyMobBonus(event, target, weapon, registryAccess,
                MobCategoryChecks.isCubicMob(target), EnchantmentKeys.CUBISM, CUBISM_BONUS_PER_LEVEL);

        applyMobBonus(event, target, weapon, registryAccess,
                MobCategoryChecks.isInfernalMob(target), EnchantmentKeys.SMOLDERING, SMOLDERING_BONUS_PER_LEVEL);

        // Other enchantments
        applyFirstStrike(event, target, weapon, registryAccess);
        applyLifeSteal(target, player, weapon, registryAccess);
        applyThunderlord(event, target, player, weapon, registryAccess);
    }

    private static void applyMobBonus(
            LivingIncomingDamageEvent event,
            LivingEntity target,
            ItemStack weapon,
            net.minecraft.core.RegistryAccess registryAccess,
            boolean matchesCategory,
            net.minecraft.resources.ResourceKey<Enchantment> enchantmentKey,
            float bonusPerLevel
    ) {
        if (!matchesCategory) {
            return;
        }

        int level = getEnchantmentLevel(registryAccess, weapon, enchantmentKey);
        if (level <= 0) {
            return;
        }

        // Level III at 0.15 per level gives 1.45x.
        float multiplier = 1.0F + (bonusPerLevel * level);
        event.setAmount(event.getAmount() * multiplier);
    }

    /**
     * First Strike:
     * If this mob has not been hit by a First Strike weapon before,
     * increase damage and add a red particle burst + sound.
     */
    private static void applyFirstStrike(
            LivingIncomingDamageEvent event,
            LivingEntity target,
            ItemStack weapon,
            net.minecraft.core.RegistryAccess registryAccess
    ) {
        int level = getEnchantmentLevel(registryAccess, weapon, EnchantmentKeys.FIRST_STRIKE);
        if (level <= 0) {
            return;
        }

        // The tag is stored on the target, so once any First Strike hit has landed on it, later
        // First Strike hits from anyone get no bonus. Entity tags are saved with the entity.
        if (target.getTags().contains(FIRST_STRIKE_HIT_TAG)) {
            return;
        }

        float multiplier = 1.0F + (FIRST_STRIKE_BONUS_PER_LEVEL * level);
        event.setAmount(event.getAmount() * multiplier);

        if (target.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    new BlockParticleOption(
                            ParticleTypes.BLOCK,
                            Blocks.REDSTONE_BLOCK.defaultBlockState()
                    ),
                    target.getX(),
                    target.getY() + target.getBbHeight() * 0.5D,
                    target.getZ(),
                    4,
                    0.3D,
                    0.3D,
                    0.3D,
                    0.0D
            );

            serverLevel.playSound(
                    null,
                    target.blockPosition(),
                    SoundEvents.AMETHYST_BLOCK_BREAK,
                    SoundSource.PLAYERS,
                    0.8F,
                    1.2F
            );
        }

        // The tag is added after the multiplier, so the hit that sets it still gets the boost.
        target.addTag(FIRST_STRIKE_HIT_TAG);
    }

    /**
     * Life Steal:
     * Heals the attacker by a small amount per level.
     * Includes light particles + a subtle magical sound.
     */
    private static void applyLifeSteal(
            LivingEntity target,
            Player player,
            ItemStack weapon,
            net.minecraft.core.RegistryAccess registryAccess
    ) {
        int level = getEnchantmentLevel(registryAccess, weapon, EnchantmentKeys.LIFE_STEAL);
        if (level <= 0) {
            return;
        }

        // The swing must be at least 90% charged, so rapid clicking heals nothing.
        float attackStrength = player.getAttackStrengthScale(0.5F);
        if (attackStrength < MIN_ATTACK_STRENGTH) {
            return;
        }

        // 0.5 health per level. Level II heals 1 health, which is half a heart.
        float healAmount = LIFE_STEAL_HEAL_PER_LEVEL * level;
        player.heal(healAmount);

        if (player.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    ParticleTypes.HEART,
                    player.getX(),
                    player.getY() + 1.0D,
                    player.getZ(),
                    2,
                    0.2D,
                    0.2D,
                    0.2D,
                    0.0D
            );

            serverLevel.playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.AMETHYST_CLUSTER_HIT,
                    SoundSource.PLAYERS,
                    0.6F,
                    1.3F
            );
        }
    }

    /**
     * Thunderlord:
     * Triggers on every third hit by the player on the same target,
     * or with a mace after a long enough fall.
     * When triggered, increases damage and spawns a visual lightning bolt at the target.
     */
    private static void applyThunderlord(
            LivingIncomingDamageEvent event,
            LivingEntity target,
            Player player,
            ItemStack weapon,
            net.minecraft.core.RegistryAccess registryAccess
    ) {
        int level = getEnchantmentLevel(registryAccess, weapon, EnchantmentKeys.THUNDERLORD);
        if (level <= 0) {
            return;
        }

       boolean shouldTrigger = false;

        // Mace hits bypass the hit counter. They trigger only when the player has fallen at least
        // 1.5 blocks.
        if (weapon.is(Items.MACE)) {
            if (player.fallDistance >= THUNDERLORD_MACE_FALL_DISTANCE) {
                shouldTrigger = true;
            }
        } else {
            UUID playerId = player.getUUID();
            UUID targetId = target.getUUID();

            // Counts sit in a static in-memory map, kept per player and per target, and are not
            // saved. The third counted hit triggers and removes that target's entry, so counting
            // restarts from zero.
            Map<UUID, Integer> playerHitMap = THUNDERLORD_HIT_COUNTS.computeIfAbsent(playerId, id -> new HashMap<>());
            int newCount = playerHitMap.getOrDefault(targetId, 0) + 1;

            if (newCount >= THUNDERLORD_HITS_REQUIRED) {
                shouldTrigger = true;
                playerHitMap.remove(targetId);
            } else {
                playerHitMap.put(targetId, newCount);
            }
        }


        if (!shouldTrigger) {
            return;
        }

        // Thunderlord II adds 40%, so a triggering 10-damage hit becomes 14.
        float multiplier = 1.0F + (THUNDERLORD_BONUS_PER_LEVEL * level);
        event.setAmount(event.getAmount() * multiplier);

        if (target.level() instanceof ServerLevel serverLevel) {
            spawnThunderlordLightning(serverLevel, target);

            serverLevel.playSound(
                    null,
                    target.blockPosition(),
                    SoundEvents.TRIDENT_THUNDER.value(),
                    SoundSource.PLAYERS,
                    1.0F,
                    1.0F
            );
        }
    }

    private static void spawnThunderlordLightning(ServerLevel serverLevel, LivingEntity target) {
        // If create returns null, the lightning is skipped; the damage bonus has already been
        // applied.
        LightningBolt lightningBolt = EntityType.LIGHTNING_BOLT.create(serverLevel);
        if (lightningBolt == null) {
            return;
        }

        lightningBolt.moveTo(target.getX(), target.getY(), target.getZ());
        // A visual-only bolt starts no fire and deals no damage of its own.
        lightningBolt.setVisualOnly(true);

        serverLevel.addFreshEntity(lightningBolt);
    }

    /**
     * Helper for looking up an enchantment level from the current registry access.
     */
    private static int getEnchantmentLevel(
            net.minecraft.core.RegistryAccess registryAccess,
            ItemStack stack,
            net.minecraft.resources.ResourceKey<Enchantment> enchantmentKey
    ) {
        // Throws instead of returning 0 when the key has no registry entry, and this runs on every
        // player hit.
        Holder.Reference<Enchantment> enchantmentHolder =
                registryAccess.lookupOrThrow(Registries.ENCHANTMENT)
                        .getOrThrow(enchantmentKey);

        return stack.getEnchantmentLevel(enchantmentHolder);
    }
}
