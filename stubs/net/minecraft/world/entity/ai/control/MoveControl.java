// Stand-in for Minecraft's MoveControl (host engine, not on Maven Central): turns the mob toward the wanted spot and walks.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed;
        hasWanted = true;
    }

    public boolean hasWanted() { return hasWanted; }
    public double getSpeedModifier() { return speedModifier; }

    public void tick() {
        if (!hasWanted) {
            mob.setZza(0);
            return;
        }
        hasWanted = false;
        double dx = wantedX - mob.getX(), dz = wantedZ - mob.getZ();
        // Minecraft also counts the vertical gap here and can strafe or jump up blocks; this stub
        // only walks on horizontal distance.
        if (dx * dx + dz * dz < 2.5E-7) {
            mob.setZza(0);
            return;
        }
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        mob.setYRot(mob.getYRot() + Mth.clamp(Mth.wrapDegrees(yaw - mob.getYRot()), -90, 90));
        mob.yBodyRot = mob.getYRot();
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
    }
}
