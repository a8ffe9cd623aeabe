/*
 * While a server-side player falls holding a mace with the thunderlord enchantment, marks living
 * entities below them with electric spark particles. Each player tick checks the held item, the
 * enchantment level and the fall state. If any check fails, the player's throttle counter is
 * cleared. A per-player counter limits the scan to every second qualifying tick. Candidate
 * entities come from a box around the player, filtered to those strictly below, and only targets
 * with no block in the way of a ray from the player receive particles.
 */
package com.weltato.event;

import com.weltato.enchantment.EnchantmentKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "weltato_enchantments")
public class ThunderlordMaceWarningEvents {
    private static final float THUNDERLORD_MACE_FALL_DISTANCE = 1.5F;
    private static final int WARNING_INTERVAL_TICKS = 2;
    private static final double HORIZONTAL_RANGE = 1.5D;
    private static final double VERTICAL_RANGE_BELOW = 30D;

    /**
     * Counts ticks since the last scan for each player UUID. The entry is removed whenever a check
     * fails, so each new fall starts counting from zero.
     */
    private static final Map<UUID, Integer> PLAYER_WARNING_TICKS = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (!(player.level() instanceof ServerLevel serverLevel))
            return;

        if (!player.getMainHandItem().is(Items.MACE)) {
            PLAYER_WARNING_TICKS.remove(player.getUUID());
            return;
        }

        Holder.Reference<Enchantment> thunderlordHolder = player
                .level()
                .registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.THUNDERLORD);

        int thunderlordLevel = player.getMainHandItem().getEnchantmentLevel(thunderlordHolder);
        if (thunderlordLevel <= 0) {
            PLAYER_WARNING_TICKS.remove(player.getUUID());
            return;
        }

        // The player must have fallen at least 1.5 blocks and still be in the air.
        if (player.fallDistance < THUNDERLORD_MACE_FALL_DISTANCE || player.onGround()) {
            PLAYER_WARNING_TICKS.remove(player.getUUID());
            return;
        }

        UUID playerId = player.getUUID();
        // On the first falling tick the counter becomes 1, which is below 2, so it is stored and
        // the scan is skipped. On the next tick it reaches 2, is reset to 0, and a scan runs. This
        // gives one scan every two ticks.
        int tickCounter = PLAYER_WARNING_TICKS.getOrDefault(playerId, 0) + 1;
        if (tickCounter < WARNING_INTERVAL_TICKS) {
            PLAYER_WARNING_TICKS.put(playerId, tickCounter);
            return;
        }
        PLAYER_WARNING_TICKS.put(playerId, 0);

        // inflate grows the box by 1.5 blocks on each horizontal side and by 30 blocks both up and
        // down. The predicate then discards the player, dead entities, and anything not below.
        List<LivingEntity> nearbyTargets = serverLevel.getEntitiesOfClass(
                LivingEntity.class,
                player.getBoundingBox().inflate(HORIZONTAL_RANGE, VERTICAL_RANGE_BELOW, HORIZONTAL_RANGE),
                entity -> isValidThunderlordWarningTarget(player, entity));

        for (LivingEntity target : nearbyTargets) {
            if (!hasClearPathToTarget(serverLevel, player, target))
                continue;

            serverLevel.sendParticles(
                    ParticleTypes.ELECTRIC_SPARK,
                    target.getX(),
                    target.getY() + target.getBbHeight() * 0.5,
                    target.getZ(),
                    3,
                    0.3,
                    0.3,
                    0.3,
                    0.0);
        }
    }

    private static boolean isValidThunderlordWarningTarget(Player player, LivingEntity target) {
        if (target == player || !target.isAlive())
            return false;

        // A target counts only if its Y is strictly lower than the player's. Entities level with
        // or above the player are excluded.
        return !(target.getY() >= player.getY());

    }

    private static boolean hasClearPathToTarget(ServerLevel level, Player player, LivingEntity target) {
        // The ray starts 0.2 below the player's position and ends at the target's vertical
        // midpoint.
        Vec3 start = new Vec3(player.getX(), player.getY() - 0.2D, player.getZ());
        Vec3 end = new Vec3(target.getX(), target.getY() + target.getBbHeight() * 0.5D, target.getZ());
        // COLLIDER tests block collision shapes and Fluid.NONE ignores liquids, so water or lava
        // between the player and the target does not block the check.
        ClipContext clipContext = new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player);
        HitResult hitResult = level.clip(clipContext);
        // A MISS means the ray reached the target's midpoint without hitting a block.
        return hitResult.getType() == HitResult.Type.MISS;
    }
}
