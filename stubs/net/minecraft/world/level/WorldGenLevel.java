// Stand-in for Minecraft's WorldGenLevel (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
