// Stand-in for Minecraft 1.21.1, written for this project: not the game.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Holds only color, bold and italic, unlike the game's fuller Style.
 */
public record Style(ChatFormatting color, Boolean bold, Boolean italic) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic);
    }

    public Style applyFormat(ChatFormatting format) {
        return format == ChatFormatting.BOLD ? withBold(true) : new Style(format, bold, italic);
    }
}
