// Stand-in for Minecraft's TextureAtlasSprite (host engine, not on Maven Central): a texture's rectangle in its atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier contents, float u0, float u1, float v0, float v1, Transparency transparency) {
    public enum Transparency { NONE, TRANSPARENT, TRANSLUCENT }

    /** Maps a 0-1 texture coordinate into the sprite's range. */
    public float getU(float u) { return u0 + (u1 - u0) * u; }
    public float getV(float v) { return v0 + (v1 - v0) * v; }
}
