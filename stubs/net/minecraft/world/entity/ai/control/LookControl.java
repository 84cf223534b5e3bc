// Stand-in for Minecraft's LookControl (host engine, not on Maven Central): turns the head toward a target.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    private Entity target;
    private float maxTurn;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(Entity entity, float yMax, float xMax) {
        target = entity;
        // The pitch limit is ignored and only head yaw turns, unlike Minecraft, which also turns
        // the pitch.
        maxTurn = yMax;
    }

    public void tick() {
        if (target == null) return;
        double dx = target.getX() - mob.getX(), dz = target.getZ() - mob.getZ();
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        mob.yHeadRot += Mth.clamp(Mth.wrapDegrees(yaw - mob.yHeadRot), -maxTurn, maxTurn);
        target = null;
    }
}
