// Stand-in for Minecraft's RandomState (host engine, not on Maven Central): terrain noise is not rebuilt; only the seed is kept.
package net.minecraft.world.level.levelgen;

public record RandomState(long seed) {
}
