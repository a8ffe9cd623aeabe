// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> DIG_SPEED = Holder.direct(new MobEffect());

    private MobEffects() {}
}
