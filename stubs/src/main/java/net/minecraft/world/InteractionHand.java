// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
