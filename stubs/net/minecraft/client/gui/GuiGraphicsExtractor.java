// Stand-in for Minecraft's GuiGraphicsExtractor (host engine, not on Maven Central): records what the HUD draws instead of drawing it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    /** One drawing call: a texture blit (texture set), a fill (color), or text. */
    public record Draw(String kind, Identifier texture, int x, int y, int width, int height, int color, String text) {}

    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Draw> draws = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public Matrix3x2fStack pose() { return pose; }
    public List<Draw> draws() { return draws; }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        // Only the destination rectangle is recorded in this stub; u, v and the texture sizes are
        // ignored, though Minecraft's blit samples the texture from them.
        draws.add(new Draw("blit", texture, x, y, width, height, -1, null));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        draws.add(new Draw("blit", texture, x, y, width, height, -1, null));
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
        draws.add(new Draw("fill", null, Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0), color, null));
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        draws.add(new Draw("text", null, x - font.width(text) / 2, y, font.width(text), font.lineHeight, color, text));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) { centeredText(font, text.getString(), x, y, color); }
}
