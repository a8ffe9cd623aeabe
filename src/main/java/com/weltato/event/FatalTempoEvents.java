package com.weltato.event;

import com.weltato.enchantment.EnchantmentKeys;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Vector3f;

/**
 * Fatal Tempo: a player hit with an enchanted main-hand weapon queues delayed extra hits on the
 * same target. Each extra hit does 40% of the original damage. Both static collections are shared
 * by all levels.
 */
@EventBusSubscriber(modid = "weltato_enchantments")
public class FatalTempoEvents {

    // Configuration
    private static final float DAMAGE_MULTIPLIER = 0.40f; // Extra hits do 40% of original damage

    // Delay mechanism
    private static final int SWIPE_DELAY_TICKS = 4; // 0.2 seconds

    // Internal hit guard - prevents extra hits from triggering the enchantment again
    private static final Set<UUID> INTERNAL_HITS = new HashSet<>();

    // Pending swipes storage
    private static final List<PendingSwipe> PENDING_SWIPES = new ArrayList<>();

    @SubscribeEvent
    public static void onDamage(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof Player player)) return;

        LivingEntity target = event.getEntity();
        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        // Guard: do not process internally generated hits
        if (INTERNAL_HITS.contains(target.getUUID())) return;

        // Inside the target's invulnerability window a hit no stronger than the last deals nothing
        if (target.invulnerableTime > 10 && event.getAmount() <= target.lastHurt) return;

        ItemStack weapon = player.getMainHandItem();
        Holder.Reference<Enchantment> fatalTempoEnchantment = player.level().registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.FATAL_TEMPO);
        int fatalTempoLevel = weapon.getEnchantmentLevel(fatalTempoEnchantment);
        if (fatalTempoLevel <= 0) return;

        // Roll for extra damage on each hit with +40% chance per level
        float ferocityChance = fatalTempoLevel * DAMAGE_MULTIPLIER; // 0.4f per level
        int guaranteedSwipes = (int)ferocityChance; // Number of guaranteed extra swipes
        float extraSwipeChance = ferocityChance - guaranteedSwipes; // Remaining chance for another swipe
        
        RandomSource random = player.level().random;
        int extraSwipes = guaranteedSwipes; // Start with guaranteed swipes
        
        // Roll for an additional swipe
        if (random.nextFloat() < extraSwipeChance) {
            extraSwipes++;
        }
        
        // At levels 1 and 2 the roll can give no swipes at all.
        if (extraSwipes <= 0) return;

        // Store original damage and schedule staggered extra hits
        float originalDamage = event.getAmount();
        long currentTime = serverLevel.getGameTime();
        
        // Schedule each swipe with increasing delay
        for (int i = 0; i < extraSwipes; i++) {
            // Using i + 1 makes the first swipe fire 4 ticks after the hit, not on the same tick.
            // Two swipes fire at +4 and +8 ticks.
            long executeTime = currentTime + (SWIPE_DELAY_TICKS * (i + 1L));
            PENDING_SWIPES.add(new PendingSwipe(
                serverLevel, player, target, originalDamage, executeTime
            ));
        }
    }

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

        long gameTime = serverLevel.getGameTime();
        
        // Process pending swipes that are due in this level
        Iterator<PendingSwipe> iterator = PENDING_SWIPES.iterator();
        while (iterator.hasNext()) {
            PendingSwipe swipe = iterator.next();
            // Each level drains only its own entries. Entries for a level that is not ticking stay
            // queued.
            if (swipe.level != serverLevel) continue;
            
            if (gameTime >= swipe.executeTime) {
                // The entry is removed through the iterator before the swipe runs. The list must
                // not gain entries during this loop, or the iterator throws
                // ConcurrentModificationException.
                iterator.remove();
                executeSwipe(swipe);
            }
        }
    }

    private static void executeSwipe(PendingSwipe swipe) {
        Player player = swipe.player;
        LivingEntity target = swipe.target;
        ServerLevel serverLevel = swipe.level;

        // Check sanity - player still present and target still alive
        if (player.isRemoved() || !target.isAlive()) {
            return;
        }

        UUID targetId = target.getUUID();

        // Add to guard set to prevent re-entry
        INTERNAL_HITS.add(targetId);
        // finally clears the guard even if hurt() throws. Otherwise the target would stay exempt
        // from Fatal Tempo.
        try {
            // Reset invulnerability to ensure hit lands
            target.invulnerableTime = 0;

            // Apply the extra damage as a player attack
            target.hurt(
                serverLevel.damageSources().playerAttack(player),
                swipe.originalDamage * DAMAGE_MULTIPLIER
            );

            // Spawn slash particles
            spawnSlashParticles(serverLevel, player, target);

            // Play sound
            serverLevel.playSound(null, target.getX(), target.getY(), target.getZ(),
                SoundEvents.ZOMBIE_BREAK_WOODEN_DOOR, SoundSource.PLAYERS, 0.5f, 0.95f + serverLevel.random.nextFloat() * 0.3f);
        } finally {
            // Always remove from guard set
            INTERNAL_HITS.remove(targetId);
        }
    }

    /**
     * Draws a red dust line 2 blocks long through a point at 60% of the target's height. The line
     * is tilted across the player-to-target direction.
     */
    private static void spawnSlashParticles(ServerLevel level, Player player, LivingEntity target) {
        Vec3 center = target.position().add(0, target.getBbHeight() * 0.6, 0);
        
        // Direction from player to target
        Vec3 toTarget = target.position().subtract(player.position()).normalize();
        
        // Perpendicular vector for slash orientation
        Vec3 right = new Vec3(-toTarget.z, 0, toTarget.x).normalize();
        Vec3 up = new Vec3(0, 1, 0);
        
        // Random slash direction
        if (level.random.nextBoolean()) {
            right = right.scale(-1);
        }
        
        // Create a diagonal slash
        Vec3 slashDirection = right.scale(1.0).add(up.scale(0.9)).normalize();
        
        double length = 2.0;
        Vec3 start = center.subtract(slashDirection.scale(length * 0.5));
        Vec3 end = center.add(slashDirection.scale(length * 0.5));
        Vec3 line = end.subtract(start);

        // Draw the slash line
        int points = 16;
        // Using <= gives 17 points including both ends, 0.125 blocks apart.
        for (int i = 0; i <= points; i++) {
            double t = (double) i / points;
            Vec3 point = start.add(line.scale(t));
            
            DustParticleOptions dustOptions = new DustParticleOptions(
                new Vector3f(1.0f, 0.0f, 0.0f), 1.0f
            );
            
            level.sendParticles(dustOptions, 
                point.x, point.y, point.z, 
                1, 0, 0, 0, 0);
        }
    }

    /**
     * executeTime is an absolute game time of the stored level.
     */
    private record PendingSwipe(
        ServerLevel level, 
        Player player, 
        LivingEntity target, 
        float originalDamage, 
        long executeTime
    ) {}
}
