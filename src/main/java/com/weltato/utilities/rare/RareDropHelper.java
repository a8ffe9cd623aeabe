/*
 * Builds a bold label, gold for a rare drop and light purple for a crazy one. It appends the
 * stack's hover name, sends the result to the player as a system message, and plays an amethyst
 * chime at the player's position.
 */
package com.weltato.utilities.rare;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;

/**
 * Tells a player in chat about a rare drop, naming the stack by its hover name, with a chime.
 */
public final class RareDropHelper {
    private RareDropHelper() {}

    public static void announce(ServerPlayer player, ItemStack stack) {
        send(player, Component.literal("RARE DROP! ").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), stack);
    }

    public static void announceCrazy(ServerPlayer player, ItemStack stack) {
        send(player, Component.literal("CRAZY RARE DROP! ").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD), stack);
    }

    private static void send(ServerPlayer player, MutableComponent label, ItemStack stack) {
        player.sendSystemMessage(label.append(stack.getHoverName()));
        // Passing a null player as the first argument holds the sound back from no one, so the
        // player who got the drop hears it too.
        player.level().playSound(
                null,
                player.getX(),
                player.getY(),
                player.getZ(),
                SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );
    }
}
