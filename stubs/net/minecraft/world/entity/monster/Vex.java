// Stand-in for Minecraft's Vex (host engine, not on Maven Central): a flying owned mob that passes through blocks.
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * No goals are registered, so unlike Minecraft's vex it never charges, wanders or copies its
 * owner's target by itself.
 */
public class Vex extends PathfinderMob implements OwnableEntity {
    private static final EntityDataAccessor<Boolean> CHARGING = SynchedEntityData.defineId(Vex.class, EntityDataSerializers.BOOLEAN);
    private EntityReference<LivingEntity> owner;

    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
        moveControl = new VexMoveControl(this);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 14).add(Attributes.ATTACK_DAMAGE, 4);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        super.defineSynchedData(data);
        data.define(CHARGING, false);
    }

    public boolean isCharging() { return entityData.get(CHARGING); }
    public void setIsCharging(boolean charging) { entityData.set(CHARGING, charging); }
    public void setOwner(Mob owner) { this.owner = owner == null ? null : EntityReference.of(owner); }
    @Override public EntityReference<LivingEntity> getOwnerReference() { return owner; }

    @Override
    public void tick() {
        // Unlike Minecraft's vex, no limited lifetime counts down, so it is never hurt as time
        // runs out.
        noPhysics = true;
        super.tick();
        noPhysics = false;
        setNoGravity(true);
    }

    /** Accelerates straight toward the wanted point. */
    static final class VexMoveControl extends MoveControl {
        VexMoveControl(Vex vex) { super(vex); }

        @Override
        public void tick() {
            if (!hasWanted) return;
            Vec3 delta = new Vec3(wantedX - mob.getX(), wantedY - mob.getY(), wantedZ - mob.getZ());
            double length = delta.length();
            // Minecraft stops once the gap falls below the bounding box size; here it stops only
            // within 5% of the height.
            if (length < mob.getBbHeight() * 0.05) {
                hasWanted = false;
                mob.setDeltaMovement(mob.getDeltaMovement().scale(0.5));
                return;
            }
            mob.setDeltaMovement(mob.getDeltaMovement().add(delta.scale(speedModifier * 0.05 / length)));
            if (mob.getTarget() == null) {
                Vec3 motion = mob.getDeltaMovement();
                mob.setYRot((float) Math.toDegrees(Math.atan2(-motion.x, motion.z)));
            } else {
                double dx = mob.getTarget().getX() - mob.getX(), dz = mob.getTarget().getZ() - mob.getZ();
                mob.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
            }
            mob.yBodyRot = mob.getYRot();
        }
    }
}
