// Stand-in for Minecraft's WorldBorder (host engine, not on Maven Central): a square around the origin.
package net.minecraft.world.level.border;

import net.minecraft.world.phys.AABB;

public class WorldBorder {
    private final double radius;

    public WorldBorder(double radius) { this.radius = radius; }

    public boolean isWithinBounds(AABB box) {
        return box.minX >= -radius && box.maxX <= radius && box.minZ >= -radius && box.maxZ <= radius;
    }
}
