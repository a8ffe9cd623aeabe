// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {

    private RandomSource(long seed) {
        super(seed);
    }

    public static RandomSource create() {
        return new RandomSource(System.nanoTime());
    }
}
