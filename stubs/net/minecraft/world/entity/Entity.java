// Stand-in for Minecraft's Entity (host engine, not on Maven Central): position, velocity, block collision, saves.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    public int tickCount;
    protected boolean onGround;
    public boolean horizontalCollision;
    public boolean noPhysics;
    public boolean needsSync;
    private boolean noGravity, invisible, shiftKeyDown;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        entityData = builder.build();
        setPos(0, 0, 0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder data);
    protected abstract void addAdditionalSaveData(ValueOutput output);
    protected abstract void readAdditionalSaveData(ValueInput input);

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public DamageSources damageSources() { return level.damageSources(); }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(position); }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = makeBoundingBox(position);
    }

    protected AABB makeBoundingBox(Vec3 pos) {
        double w = getBbWidth() / 2;
        return new AABB(pos.x - w, pos.y, pos.z - w, pos.x + w, pos.y + getBbHeight(), pos.z + w);
    }

    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return type.getEyeHeight(); }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    /**
     * The pose is ignored here; Minecraft builds this box from the dimensions of the given pose.
     */
    public AABB getLocalBoundsForPose(Pose pose) { return makeBoundingBox(Vec3.ZERO); }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public float getYRot() { return yRot; }
    public void setYRot(float yaw) { yRot = yaw; }
    public float getXRot() { return xRot; }
    public void setXRot(float pitch) { xRot = pitch; }

    /** The unit vector the entity looks along: yaw 0 faces +z, pitch 90 looks down. */
    public Vec3 getLookAngle() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    /**
     * Always false here, where Minecraft compares the two entities' teams.
     */
    public boolean isAlliedTo(Entity other) { return false; }
    public Component getName() { return Component.translatable(type.getDescriptionId()); }
    public Component getDisplayName() { return getName(); }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(new Vec3(x, y, z)); }
    public double distanceToSqr(Vec3 pos) { return position.distanceToSqr(pos); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position); }
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    /** Forge's per-entity data that is saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void tick() { baseTick(); }

    /**
     * Only records the previous position and rotation and counts ticks; Minecraft's version also
     * handles fire, fluids, portals and falling below the world.
     */
    public void baseTick() {
        xo = getX(); yo = getY(); zo = getZ();
        yRotO = yRot; xRotO = xRot;
        tickCount++;
    }

    /** Moves by the vector, stopped by full blocks one axis at a time (Y, then X, then Z). */
    public void move(Vec3 motion) {
        if (noPhysics) {
            setPos(position.add(motion));
            horizontalCollision = false;
            return;
        }
        AABB box = bb;
        double dy = level.clipAxis(box, 1, motion.y);
        box = box.move(0, dy, 0);
        double dx = level.clipAxis(box, 0, motion.x);
        box = box.move(dx, 0, 0);
        double dz = level.clipAxis(box, 2, motion.z);
        horizontalCollision = dx != motion.x || dz != motion.z;
        onGround = motion.y < 0 && dy != motion.y;
        if (dy != motion.y) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        if (dx != motion.x) deltaMovement = new Vec3(0, deltaMovement.y, deltaMovement.z);
        if (dz != motion.z) deltaMovement = new Vec3(deltaMovement.x, deltaMovement.y, 0);
        setPos(position.x + dx, position.y + dy, position.z + dz);
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (sound != null && !isSpectator()) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    protected net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.NEUTRAL; }
    protected void playStepSound(BlockPos pos, BlockState state) {}

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    /**
     * Only removal counts here; Minecraft also honours the invulnerable flag, fire immunity and
     * damage types that bypass invulnerability.
     */
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isRemoved(); }

    public void startSeenByPlayer(ServerPlayer player) {}
    public void stopSeenByPlayer(ServerPlayer player) {}

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            if (level != null) level.onEntityRemoved(this);
        }
    }

    /** Writes position, motion, rotation, id and flags, then the subclass's data. */
    public void saveWithoutId(ValueOutput output) {
        // Keys differ from Minecraft, which writes Pos, Motion and Rotation as lists and the UUID
        // as four ints, so the two save formats do not match.
        output.putDouble("PosX", getX()); output.putDouble("PosY", getY()); output.putDouble("PosZ", getZ());
        output.putDouble("MotionX", deltaMovement.x); output.putDouble("MotionY", deltaMovement.y);
        output.putDouble("MotionZ", deltaMovement.z);
        output.putFloat("Yaw", yRot); output.putFloat("Pitch", xRot);
        output.putBoolean("OnGround", onGround); output.putBoolean("NoGravity", noGravity);
        output.putBoolean("Invisible", invisible);
        output.putString("UUID", uuid.toString());
        if (persistentData != null) output.store("ForgeData", CompoundTag.CODEC, persistentData);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        setPos(input.getDoubleOr("PosX", getX()), input.getDoubleOr("PosY", getY()), input.getDoubleOr("PosZ", getZ()));
        setDeltaMovement(input.getDoubleOr("MotionX", 0), input.getDoubleOr("MotionY", 0), input.getDoubleOr("MotionZ", 0));
        setYRot(input.getFloatOr("Yaw", 0)); setXRot(input.getFloatOr("Pitch", 0));
        onGround = input.getBooleanOr("OnGround", false);
        noGravity = input.getBooleanOr("NoGravity", false);
        invisible = input.getBooleanOr("Invisible", false);
        input.getString("UUID").map(UUID::fromString).ifPresent(id -> uuid = id);
        input.read("ForgeData", CompoundTag.CODEC).ifPresent(tag -> persistentData = tag);
        readAdditionalSaveData(input);
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) { this.destroy = destroy; }

        public boolean shouldDestroy() { return destroy; }
    }

    /** Entities whose boxes touch this one's, for pickups and similar. */
    protected List<Entity> touching() { return level.getEntities(this, bb); }
}
