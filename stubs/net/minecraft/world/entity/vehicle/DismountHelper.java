// Stand-in for Minecraft's DismountHelper (host engine, not on Maven Central): a standing spot on top of the block below.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DismountHelper {
    /** The bottom centre of the block when the block under it is solid and the type's box fits there, else null. */
    public static Vec3 findSafeDismountLocation(EntityType<?> type, Level level, BlockPos pos, boolean ignoreInvisibleWalls) {
        // This stub needs a full block below, unlike Minecraft, which also accepts partial floors.
        if (!level.getBlockState(pos.below()).isCollisionShapeFullBlock(level, pos.below())) return null;
        Vec3 spot = Vec3.atBottomCenterOf(pos);
        double w = type.getWidth() / 2;
        AABB box = new AABB(spot.x - w, spot.y, spot.z - w, spot.x + w, spot.y + type.getHeight(), spot.z + w);
        return level.noCollision(null, box) ? spot : null;
    }

    private DismountHelper() {}
}
