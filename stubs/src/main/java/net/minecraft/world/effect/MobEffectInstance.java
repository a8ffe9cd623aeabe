// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public record MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier,
                                boolean ambient, boolean visible, boolean showIcon) {
}
