package com.weltato;

import com.weltato.enchantment.EnchantmentKeys;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.Items;

/** The README's run command: the mod loads as in the game, a player hits an Enderman, and this prints what the mod did. */
public final class Example {
    private Example() {}

    public static void main(String[] args) {
        TestWorld world = new TestWorld();
        ServerPlayer player = world.player(world.item(Items.DIAMOND_SWORD, EnchantmentKeys.ENDER_SLAYER, 3), 0, 0, 0);
        EnderMan enderman = world.spawn(EntityType.ENDERMAN, 2, 0, 0);
        float taken = world.hit(player, enderman, 6.0F);
        System.out.printf("A 6-damage hit with an Ender Slayer III sword took %.2f health off an Enderman.%n", taken);
    }
}
