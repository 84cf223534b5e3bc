// Stand-in for Minecraft's BakedQuad (host engine, not on Maven Central): four positions with packed UVs, a facing and a material.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;

import org.joml.Vector3fc;

public record BakedQuad(Vector3fc position0, Vector3fc position1, Vector3fc position2, Vector3fc position3,
        long packedUV0, long packedUV1, long packedUV2, long packedUV3, Direction direction, MaterialInfo materialInfo) {
    public record MaterialInfo(Material.Baked material, TextureAtlasSprite.Transparency transparency, int tintIndex,
            Identifier renderType, int lightEmission) {
        public static MaterialInfo of(Material.Baked material, TextureAtlasSprite.Transparency transparency, int tintIndex,
                Identifier renderType, int lightEmission) {
            return new MaterialInfo(material, transparency, tintIndex, renderType, lightEmission);
        }
    }
}
