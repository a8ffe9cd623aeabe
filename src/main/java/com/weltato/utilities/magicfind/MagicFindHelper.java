package com.weltato.utilities.magicfind;

import com.weltato.enchantment.EnchantmentKeys;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Raises drop chances by the Magic Find level of the player's main-hand item.
 */
public final class MagicFindHelper {

    // Each Magic Find level makes a drop 10% more likely, e.g. Magic Find III turns 0.33 into 0.429.
    private static final double BONUS_PER_LEVEL = 0.10D;

    private MagicFindHelper() {}

    public static double apply(ServerPlayer player, double chance) {
        Holder.Reference<Enchantment> magicFindHolder = player.level().registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(EnchantmentKeys.MAGIC_FIND);
        int magicFindLevel = player.getMainHandItem().getEnchantmentLevel(magicFindHolder);
        return chance * (1.0D + BONUS_PER_LEVEL * magicFindLevel);
    }
}
