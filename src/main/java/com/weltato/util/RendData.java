package com.weltato.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Data storage for Rend-related mechanics.
 */
public final class RendData {
    private RendData() {}

    /**
     * Maps player UUIDs to the last bow crit damage they dealt.
     */
    private static final Map<UUID, Float> LAST_BOW_CRIT_DAMAGE = new HashMap<>();

    /**
     * Maps player UUIDs to the last game tick when they used Rend.
     */
    private static final Map<UUID, Long> LAST_REND_USE_TIME = new HashMap<>();

    /**
     * Maps mob UUIDs to the list of expiry timestamps for their Rend arrows.
     * Each entry in the list represents one arrow.
     */
    private static final Map<UUID, List<Long>> REND_ARROW_EXPIRIES = new HashMap<>();

    /**
     * The arrow count on a mob never goes above this; at the cap, the oldest arrow is dropped to
     * make room.
     */
    private static final int MAX_REND_ARROWS = 5;
    /**
     * Each arrow expires on its own timer, 600 ticks after it was added.
     */
    private static final long REND_ARROW_DURATION_TICKS = 600; // 30 seconds

    // ========================================================================
    // BOW CRIT DAMAGE TRACKING
    // ========================================================================

    /**
     * Records the crit damage from the last bow shot for a player.
     */
    public static void setLastBowCritDamage(UUID playerId, float damage) {
        LAST_BOW_CRIT_DAMAGE.put(playerId, damage);
    }

    /**
     * Gets the crit damage from the last bow shot for a player.
     */
    public static float getLastBowCritDamage(UUID playerId) {
        // Returns 0 for players with nothing recorded.
        return LAST_BOW_CRIT_DAMAGE.getOrDefault(playerId, 0.0f);
    }

    /**
     * Clears the stored bow crit damage for a player.
     */
    public static void clearLastBowCritDamage(UUID playerId) {
        LAST_BOW_CRIT_DAMAGE.remove(playerId);
    }

    // ========================================================================
    // REND USE COOLDOWN TRACKING
    // ========================================================================

    /**
     * Records the game time when a player used Rend.
     */
    public static void setLastRendUseTime(UUID playerId, long gameTime) {
        LAST_REND_USE_TIME.put(playerId, gameTime);
    }

    /**
     * Gets the last game time when a player used Rend.
     */
    public static long getLastRendUseTime(UUID playerId) {
        // A player who has never used Rend is treated as having used it at tick -1000. At tick 0
        // with a 200-tick cooldown, 0 - (-1000) = 1000, which is not under 200, so there is no
        // cooldown.
        return LAST_REND_USE_TIME.getOrDefault(playerId, -1000L);
    }

    /**
     * Checks if a player is on Rend cooldown.
     */
    public static boolean isRendOnCooldown(UUID playerId, long currentGameTime, long cooldownTicks) {
        // Strictly less than: exactly cooldownTicks after use, the player is off cooldown.
        return (currentGameTime - getLastRendUseTime(playerId)) < cooldownTicks;
    }

    // ========================================================================
    // REND ARROW MANAGEMENT
    // ========================================================================

    /**
     * Adds a Rend arrow to a mob.
     *
     * @param targetId The UUID of the mob affected by the arrow
     * @param currentGameTime The current game tick
     */
    public static void addRendArrow(UUID targetId, long currentGameTime) {
        // Get or create the list for this mob.
        List<Long> expiries = REND_ARROW_EXPIRIES.computeIfAbsent(targetId, k -> new ArrayList<>());

        // Clean up expired arrows.
        cleanupExpiredRendArrows(targetId, currentGameTime);

        // Re-fetch in case cleanup removed the entry.
        expiries = REND_ARROW_EXPIRIES.computeIfAbsent(targetId, k -> new ArrayList<>());

        // If at max, remove oldest.
        if (expiries.size() >= MAX_REND_ARROWS) {
            // Arrows are appended in order and all last the same time, so index 0 always expires
            // first.
            expiries.remove(0);
        }

        // Add new arrow with expiry time.
        expiries.add(currentGameTime + REND_ARROW_DURATION_TICKS);
    }

    /**
     * Gets the number of active Rend arrows on a mob.
     *
     * @param targetId The UUID of the mob to check
     * @param currentGameTime The current game tick
     * @return The number of active Rend arrows (0-5)
     */
    public static int getRendArrowCount(UUID targetId, long currentGameTime) {
        // Clean up expired arrows before counting.
        cleanupExpiredRendArrows(targetId, currentGameTime);

        // A null list means cleanup removed the entry because no arrows remained.
        List<Long> expiries = REND_ARROW_EXPIRIES.get(targetId);
        return expiries == null ? 0 : expiries.size();
    }

    /**
     * Clears all Rend arrows from a mob.
     */
    public static void clearRendArrows(UUID targetId) {
        REND_ARROW_EXPIRIES.remove(targetId);
    }

    /**
     * Checks if a mob has any active Rend arrows.
     */
    public static boolean hasRendArrows(UUID targetId, long currentGameTime) {
        return getRendArrowCount(targetId, currentGameTime) > 0;
    }

    /**
     * Removes expired Rend arrows from a mob.
     */
    public static void cleanupExpiredRendArrows(UUID targetId, long currentGameTime) {
        // An arrow counts as expired when its expiry is at or before currentGameTime, so an arrow
        // added at tick t is gone from tick t + 600.
        List<Long> expiries = REND_ARROW_EXPIRIES.get(targetId);
        if (expiries == null) {
            return;
        }

        // Remove all expired entries.
        expiries.removeIf(expiry -> expiry <= currentGameTime);

        // Remove the entry entirely if list is empty.
        if (expiries.isEmpty()) {
            // Dropping empty lists keeps the map from holding mobs that no longer have any arrows.
            REND_ARROW_EXPIRIES.remove(targetId);
        }
    }

    /**
     * Cleans up expired Rend arrows for all mobs (batch cleanup).
     */
    public static void cleanupAllExpiredRendArrows(long currentGameTime) {
        // Create a copy of the key set to avoid concurrent modification.
        List<UUID> targets = new ArrayList<>(REND_ARROW_EXPIRIES.keySet());
        // Iterates over a copy because cleanup can remove entries from the map during the loop.
        for (UUID targetId : targets) {
            cleanupExpiredRendArrows(targetId, currentGameTime);
        }
    }
}
