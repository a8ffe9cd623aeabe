// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft;

public enum ChatFormatting {
    DARK_PURPLE, GRAY, GREEN, AQUA, LIGHT_PURPLE, YELLOW, GOLD, BOLD
}
