// Stand-in for Minecraft's Heightmap (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types { WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, MOTION_BLOCKING }

    private Heightmap() {}
}
