// Stand-in for Minecraft's WorldDimensions (host engine, not on Maven Central): plain behaviour; the stand-in world has the overworld only.
package net.minecraft.world.level.levelgen;

public record WorldDimensions() {
}
