/*
 * Plain stand-in for Minecraft 26.1's Font: every glyph is 6 pixels wide and lines are 9 high;
 * '§' formatting codes take no width.
 */
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int GLYPH_WIDTH = 6;
    public final int lineHeight = 9;

    /** The text without its '§' formatting codes. */
    public static String stripFormatting(String text) {
        return text.replaceAll("§.?", "");
    }

    public int width(String text) {
        String plain = stripFormatting(text);
        return plain.codePointCount(0, plain.length()) * GLYPH_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** The longest start of the text no wider than maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, text.offsetByCodePoints(end, 1))) <= maxWidth) {
            end = text.offsetByCodePoints(end, 1);
        }
        return text.substring(0, end);
    }
}
