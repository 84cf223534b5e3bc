// Stand-in for Minecraft's EntityHitResult (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public record EntityHitResult(Entity getEntity, Vec3 getLocation) {
}
