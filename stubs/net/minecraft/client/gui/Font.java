// Stand-in for Minecraft's Font (host engine, not on Maven Central): glyphs are not rendered; only the metrics callers use.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    /**
     * Every character counts 6 wide, unlike Minecraft, which adds up each glyph's own width.
     */
    public int width(String text) { return text.length() * 6; }
}
