package com.weltato.util;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Utility class for working with armor enchantments.
 */
public final class ArmorEnchantmentUtils {
    private ArmorEnchantmentUtils() {}
    
    /**
     * Gets the total level of an enchantment across all armor slots of a player.
     * @param player The player to check
     * @param enchantmentKey The enchantment key to look for
     * @return The total level across all armor slots (0 if none found)
     */
    public static int getTotalArmorEnchantmentLevel(Player player, ResourceKey<Enchantment> enchantmentKey) {
        RegistryAccess registryAccess = player.level().registryAccess();
        // Throws if the key is not in the enchantment registry.
        Holder.Reference<Enchantment> enchantment = registryAccess.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantmentKey);
        int totalLevel = 0;
        
        // Levels add across pieces, e.g. level 2 helmet plus level 3 boots gives 5; empty slots
        // add 0.
        for (ItemStack armor : player.getArmorSlots()) {
            totalLevel += armor.getEnchantmentLevel(enchantment);
        }
        
        return totalLevel;
    }
    
    /**
     * Counts nearby players within a radius (excluding the given player).
     * @param player The player to search around
     * @param radius The radius to search within
     * @return The number of nearby players (capped at 5)
     */
    public static int getNearbyPlayerCount(Player player, double radius) {
        // The search area is the player's box grown by radius on every side, a box rather than a
        // sphere, and it includes the player itself.
        List<Player> nearbyPlayers = player.level().getEntitiesOfClass(
            Player.class,
            player.getBoundingBox().inflate(radius)
        );
        
        int count = 0;
        for (Player nearbyPlayer : nearbyPlayers) {
            if (nearbyPlayer != player) {
                count++;
            }
        }
        
        // A result of 5 means five or more other players.
        return Math.min(count, 5); // Cap at 5
    }
}
