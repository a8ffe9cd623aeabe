/*
 * Keeps a per-player stack count that decays over time, in two static maps keyed by player UUID:
 * the stack count and the tick of the next decay. Decay is applied lazily, because addStack and
 * getStacks both first run decayStacks with the caller's tick. Adding a stack restarts the decay
 * timer at a full interval. Both maps are plain HashMaps with no synchronization.
 */
package com.weltato.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Tracks Bobbin Time stacks per player.
 */
public final class BobbinTimeData {
    private BobbinTimeData() {}

    private static final Map<UUID, Integer> STACKS = new HashMap<>();
    private static final Map<UUID, Long> NEXT_DECAY_AT = new HashMap<>();

    /**
     * One stack is lost per 300 ticks, which is 15 seconds at 20 ticks per second.
     */
    private static final long STACK_DECAY_INTERVAL_TICKS = 300L;

    /**
     * Add a stack up to the provided max.
     */
    public static void addStack(UUID playerId, int maxStacks, long now) {
        decayStacks(playerId, now);
        int current = STACKS.getOrDefault(playerId, 0);
        // At the cap the count stays the same, but the timer below is still restarted.
        int next = Math.min(current + 1, maxStacks);
        STACKS.put(playerId, next);
        NEXT_DECAY_AT.put(playerId, now + STACK_DECAY_INTERVAL_TICKS);
    }

    /**
     * Returns the current stack count after decay is applied.
     */
    public static int getStacks(UUID playerId, long now) {
        decayStacks(playerId, now);
        return STACKS.getOrDefault(playerId, 0);
    }

    /**
     * Clear stacks for a player.
     */
    public static void clear(UUID playerId) {
        STACKS.remove(playerId);
        NEXT_DECAY_AT.remove(playerId);
    }

    private static void decayStacks(UUID playerId, long now) {
        int current = STACKS.getOrDefault(playerId, 0);
        // With no stacks, clear drops any leftover timer entry.
        if (current <= 0) {
            clear(playerId);
            return;
        }

        // A missing timer is treated as not yet due.
        long dueAt = NEXT_DECAY_AT.getOrDefault(playerId, now + STACK_DECAY_INTERVAL_TICKS);
        // One stack is lost per whole interval passed: with 3 stacks, dueAt 1000 and now 1450,
        // this leaves 1 stack and sets the next decay at 1600.
        while (now >= dueAt && current > 0) {
            current -= 1;
            dueAt += STACK_DECAY_INTERVAL_TICKS;
        }

        if (current <= 0) {
            clear(playerId);
            return;
        }

        // dueAt advances in whole intervals, so time already past the last decay carries over to
        // the next one.
        STACKS.put(playerId, current);
        NEXT_DECAY_AT.put(playerId, dueAt);
    }
}
