// Stand-in for Minecraft's PathNavigation (host engine, not on Maven Central): walks straight at the target, no path finding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;
    private Entity target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(Entity entity, double speed) {
        target = entity;
        this.speed = speed;
        // Always true in this stub; Minecraft's returns false when no path is found.
        return true;
    }

    public void stop() { target = null; }

    /** Done when there is no target, it is gone, or the mob stands within a block of it. */
    public boolean isDone() {
        return target == null || target.isRemoved() || mob.distanceToSqr(target.getX(), mob.getY(), target.getZ()) < 1;
    }

    public void tick() {
        if (isDone()) {
            target = null;
            return;
        }
        mob.getMoveControl().setWantedPosition(target.getX(), target.getY(), target.getZ(), speed);
    }
}
