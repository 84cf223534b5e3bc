// Stand-in for Minecraft's WorldOptions (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.levelgen;

public record WorldOptions(long seed, boolean generateStructures, boolean generateBonusChest) {
}
