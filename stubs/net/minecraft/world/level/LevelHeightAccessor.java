// Stand-in for Minecraft's LevelHeightAccessor (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();
    int getMaxY();
}
