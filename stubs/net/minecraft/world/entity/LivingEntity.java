// Stand-in for Minecraft's LivingEntity (host engine, not on Maven Central): health, damage, death, attributes, walking.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float speed;
    private float lastHurt;
    protected boolean dead;
    protected int deathTime;
    public int damageCooldownTime;
    public float xxa, yya, zza;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    protected boolean jumping;
    private LivingEntity lastHurtByMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE).add(Attributes.STEP_HEIGHT)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER).add(Attributes.CAMERA_DISTANCE);
    }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder data) {}

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return health; }
    public void setHealth(float value) { health = Math.max(0, Math.min(value, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0; }
    public boolean isFallFlying() { return false; }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setXxa(float value) { xxa = value; }
    public void setZza(float value) { zza = value; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }

    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        // Fixed at 0.42 here; Minecraft takes the jump-strength attribute, scales it by the block
        // underfoot and jump boost, and adds a push when sprinting.
        setDeltaMovement(motion.x, 0.42, motion.z);
        onGround = false;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    /** True when no full block stands between the two eye positions. */
    public boolean hasLineOfSight(Entity other) {
        // Minecraft's ray also stops at blocks with partial collision shapes, such as slabs.
        return other.level() == level() && getEyePosition().distanceTo(other.getEyePosition()) <= 128
                && level().isClearPath(getEyePosition(), other.getEyePosition());
    }

    /**
     * Damage while the cooldown is more than half left only lands for the amount above the last hit;
     * the rest of the cooldown starts fresh at 20 ticks.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike Minecraft, no armor, absorption, shield blocking or hit knockback applies, and
        // every source obeys the cooldown, including those Minecraft lets bypass it.
        if (isInvulnerableTo(level, source) || isDeadOrDying() || amount <= 0) return false;
        float dealt = amount;
        if (damageCooldownTime > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else damageCooldownTime = 20;
        lastHurt = amount;
        LivingDamageEvent.BUS.post(new LivingDamageEvent(this, source, dealt));
        if (source.getEntity() instanceof LivingEntity attacker) lastHurtByMob = attacker;
        setHealth(getHealth() - dealt);
        if (isDeadOrDying()) {
            playSound(getDeathSound(), 1, 1);
            die(source);
        } else playSound(getHurtSound(source), 1, 1);
        return true;
    }

    protected SoundEvent getHurtSound(DamageSource source) { return SoundEvents.GENERIC_HURT; }
    protected SoundEvent getDeathSound() { return SoundEvents.GENERIC_DEATH; }
    protected void playBlockFallSound() {}

    /** Pushes away from (x, z), reduced by knockback resistance. */
    public void knockback(double strength, double x, double z, DamageSource source, float damage) {
        strength *= 1 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0 || x * x + z * z < 1.0E-5) return;
        Vec3 push = new Vec3(x, 0, z).normalize().scale(strength);
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2 - push.x, onGround() ? Math.min(0.4, motion.y / 2 + strength) : motion.y,
                motion.z / 2 - push.z);
    }

    /** Posts the death event; unless cancelled the entity is dead and, on the server, drops its loot. */
    public void die(DamageSource source) {
        if (isRemoved() || dead || LivingDeathEvent.BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        if (level() instanceof ServerLevel server) dropAllDeathLoot(server, source);
    }

    /** Rolls the type's loot table and pays the experience reward. */
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Minecraft also checks the mob-loot game rule, drops equipment and pays experience only
        // after a recent player hit; none of that happens here.
        getType().getDefaultLootTable().ifPresent(key -> level.getServer().reloadableRegistries().getLootTable(key)
                .dropAll(level, this, source));
        int xp = getExperienceReward(level);
        // The whole reward goes into one orb, where Minecraft splits it over several.
        if (xp > 0) level.addFreshEntity(new ExperienceOrb(level, getX(), getY(), getZ(), xp));
    }

    protected int getExperienceReward(ServerLevel level) { return 0; }

    protected void tickDeath() {
        if (++deathTime >= 20 && !level().isClientSide()) remove(RemovalReason.KILLED);
    }

    @Override
    public void tick() {
        super.tick();
        if (damageCooldownTime > 0) damageCooldownTime--;
        aiStep();
        if (!level().isClientSide()) updateInvisibilityStatus();
        if (isDeadOrDying() && !isRemoved()) tickDeath();
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
    }

    /** Recomputes invisibility from effects; the stand-in has no effects, so it clears the flag. */
    protected void updateInvisibilityStatus() { setInvisible(false); }

    public void aiStep() {
        if (isDeadOrDying()) {
            xxa = zza = 0;
            jumping = false;
        } else serverAiStep();
        if (jumping && onGround()) jumpFromGround();
        travel(new Vec3(xxa, yya, zza));
    }

    protected void serverAiStep() {}

    /**
     * Input along the body's facing accelerates the entity by input times speed (on the ground the
     * motion keeps 0.546 each tick, so walking settles near input times speed / 0.454); then it moves,
     * falls and slows down.
     */
    protected void travel(Vec3 input) {
        Vec3 motion = getDeltaMovement();
        boolean flying = isNoGravity();
        // Ground friction is fixed at 0.546, Minecraft's value for ordinary blocks; ice and other
        // slippery blocks are not modelled.
        double friction = onGround() ? 0.546 : 0.91;
        if (input.lengthSqr() > 1.0E-7) {
            Vec3 step = input.lengthSqr() > 1 ? input.normalize() : input;
            double yaw = Math.toRadians(getYRot());
            double accel = getSpeed() * (onGround() ? 1 : flying ? 1 - friction : 0.02);
            double sin = Math.sin(yaw), cos = Math.cos(yaw);
            motion = motion.add((step.x * cos - step.z * sin) * accel, flying ? step.y * accel : 0,
                    (step.z * cos + step.x * sin) * accel);
        }
        setDeltaMovement(motion);
        move(motion);
        motion = getDeltaMovement();
        double y = flying ? motion.y * 0.91 : (motion.y - 0.08) * 0.98;
        setDeltaMovement(motion.x * friction, y, motion.z * friction);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Attributes are saved as a map of base values, not Minecraft's list of entries with
        // modifiers, so the save formats differ.
        output.putFloat("Health", health);
        output.putInt("DeathTime", deathTime);
        ValueOutput saved = output.child("attributes");
        attributes.forEach((id, instance) -> saved.putDouble(id.toString(), instance.getBaseValue()));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        ValueInput saved = input.childOrEmpty("attributes");
        attributes.forEach((id, instance) -> instance.setBaseValue(saved.getDoubleOr(id.toString(), instance.getBaseValue())));
        setHealth(input.getFloatOr("Health", getMaxHealth()));
        deathTime = input.getIntOr("DeathTime", 0);
    }
}
