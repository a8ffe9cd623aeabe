package com.weltato.event.rend;

import com.weltato.util.RendData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Vector3f;

/**
 * Spawns red dust particles for rend-marked mobs.
 *
 * More rend stacks spawn more red particles (2 + stacks, capped at 6).
 * Runs every 5 ticks.
 */
@EventBusSubscriber(modid = "weltato_enchantments")
public class RendMarkingEvents {

    /**
     * Static and shared by every level's tick event, so it counts level ticks across all
     * dimensions, not server ticks.
     */
    private static int tickCounter = 0;
    private static final double RENDER_RADIUS = 30.0; // only show particles for nearby mobs

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        tickCounter++;
        if (tickCounter < 5) return;
        tickCounter = 0;

        long time = level.getGameTime();
        // Entities near several players only get particles once
        Set<UUID> alreadyProcessed = new HashSet<>();

        // Find nearby players to center our search on
        for (var player : level.players()) {
            // Grown 30 on each side of the player's box, so about 60 blocks across horizontally.
            AABB searchBox = player.getBoundingBox().inflate(RENDER_RADIUS);

            // Find living entities near the player (includes mobs and other players)
            List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(
                    LivingEntity.class,
                    searchBox,
                    entity -> entity != player && RendData.hasRendArrows(entity.getUUID(), time)
            );

            for (LivingEntity entity : nearbyEntities) {
                // add returns false for a UUID already seen, so a mob near several players gets
                // one burst per pass.
                if (!alreadyProcessed.add(entity.getUUID())) continue;

                int arrowCount = RendData.getRendArrowCount(entity.getUUID(), time);

                // Spawn red dust particles - more per stack
                int particleCount = Math.min(2 + arrowCount, 6); // at most 6 particles

                // Example: 1 stack gives 3 particles, 4 or more give the cap of 6.
                level.sendParticles(
                        new DustParticleOptions(new Vector3f(1.0f, 0.0f, 0.0f), 1.0f),
                        entity.getX(),
                        entity.getY() + entity.getBbHeight() * 0.6,
                        entity.getZ(),
                        particleCount,
                        0.3, // spread X
                        0.3, // spread Y
                        0.3, // spread Z
                        0.01 // random velocity magnitude
                );
            }
        }
    }
}
