// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world.level.storage.loot;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;

    public LootContext(LootParams params) {
        this.params = params;
    }

    public <T> T getParamOrNull(LootContextParam<T> param) {
        return params.getParamOrNull(param);
    }

    public RandomSource getRandom() {
        // Uses the level's random, not a random of its own.
        return params.getLevel().random;
    }
}
