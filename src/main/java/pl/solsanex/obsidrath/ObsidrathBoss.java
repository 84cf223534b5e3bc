/*
 * Runs a large boss mob on the server and animates it on the client through GeckoLib. Its state is
 * a synced integer: SLEEP, AWAKEN, READY, DEATH, or a positive move code equal to a BossMove
 * ordinal plus one. START holds the game time that state began, so both sides derive the same
 * elapsed ticks. Each server tick, customServerAiStep either hands control to BossControl or runs
 * sleeping, waking, targeting and move selection, and tickAttack plays out the chosen move's timed
 * hits through hitArea. tick handles boss bar viewers, regeneration and footsteps, and loot waits
 * until tickDeath has counted 60 ticks.
 */
package pl.solsanex.obsidrath;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import pl.solsanex.obsidrath.control.BossControl;

public final class ObsidrathBoss extends PathfinderMob implements GeoEntity {
    /**
     * Codes stored in ACTION. Move codes are compared against the BossMove count in currentMove,
     * while DEATH is tested by equality everywhere it matters.
     */
    public static final int SLEEP = -2, AWAKEN = -1, READY = 0, DEATH = 100;
    /**
     * Synced so the client animation controller can choose a clip from the same state the server
     * runs.
     */
    private static final EntityDataAccessor<Integer> ACTION = SynchedEntityData.defineId(
            ObsidrathBoss.class, EntityDataSerializers.INT);
    /**
     * Game time at which the current state was entered; actionTicks measures from it.
     */
    private static final EntityDataAccessor<Long> START = SynchedEntityData.defineId(ObsidrathBoss.class,
            EntityDataSerializers.LONG);
    /**
     * Picks the run or walk clip on clients and the faster footstep pace on the server.
     */
    private static final EntityDataAccessor<Boolean> RUNNING = SynchedEntityData.defineId(
            ObsidrathBoss.class,
            EntityDataSerializers.BOOLEAN);
    /**
     * Entity id of whoever is steering the boss, or -1 for none; exitControl resets it.
     */
    private static final EntityDataAccessor<Integer> CONTROLLER = SynchedEntityData.defineId(
            ObsidrathBoss.class, EntityDataSerializers.INT);

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Hidden until the boss wakes or is taken over; players are added and removed by distance each
     * tick.
     */
    private final ServerBossEvent bar = new ServerBossEvent(UUID.randomUUID(),
            Component.translatable("entity.obsidrath.obsidrath"), BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarOverlay.PROGRESS);
    /**
     * A 40 block radius, stored squared (1600) so it compares directly with distanceToSqr.
     */
    private static final double BOSS_BAR_RANGE_SQUARED = 40 * 40;
    /**
     * Players currently tracking this entity; their distance to the boss is rechecked every tick
     * to show or hide the bar.
     */
    private final Set<ServerPlayer> trackedBarPlayers = new HashSet<>();
    /**
     * Entities already struck in the current hit window, so one window damages each entity at most
     * once. Cleared before each hit of most moves but kept for a whole CHARGE.
     */
    private final Set<UUID> victims = new HashSet<>();
    /**
     * Ticks before the AI may start another move; set by phase when a move ends.
     */
    private int cooldown = 20;
    /**
     * Separate wait that gates the LEAP and CHARGE gap closers.
     */
    private int gapCooldown;
    private int regenerationTicks;
    /**
     * Ordinal of the last started move, or -1, used so the AI does not pick the same move twice in
     * a row.
     */
    private int lastMove = -1;
    /**
     * Bit i is set once hit i of the current move has landed, so each hit fires only once.
     */
    private int hitMask;
    public static final int CONTROL_COOLDOWN_TICKS = 4 * 20;
    /**
     * Per move, the game time from which a controlled attack may be used again, indexed by
     * ordinal.
     */
    private final long[] controlReadyAt = new long[BossMove.values().length];
    /**
     * Horizontal unit direction locked when a move starts; the body is turned to it every attack
     * tick.
     */
    private Vec3 attackForward = new Vec3(0, 0, 1);
    private Vec3 leapVelocity = Vec3.ZERO;
    private LivingEntity attackTarget;
    /**
     * Three summon slots holding ghost UUIDs; the slot index also fixes the ghost's spawn angle.
     */
    private final UUID[] ghostSlots = new UUID[3];
    private boolean leapAirborne;
    private boolean lootPending;
    private DamageSource deathSource;
    /**
     * Fractional tick accumulator so footstep intervals like 9.5 ticks keep their average rate.
     */
    private double footstepTicks;

    public ObsidrathBoss(EntityType<? extends ObsidrathBoss> type, Level level) {
        super(type, level);
        // While BossControl.active reports true, vanilla move and look steering is skipped so it
        // does not undo what controlMovement and controlLook set.
        this.moveControl = new MoveControl(this) {
            @Override
            public void tick() {
                if (!BossControl.active(ObsidrathBoss.this))
                    super.tick();
            }
        };
        this.lookControl = new LookControl(this) {
            @Override
            public void tick() {
                if (!BossControl.active(ObsidrathBoss.this))
                    super.tick();
            }
        };
        // Kept out of vanilla despawning, starting at the 1500 maximum health with a large
        // experience reward and a hidden bar.
        setPersistenceRequired();
        this.xpReward = 1000;
        setHealth(1500.0F);
        bar.setVisible(false);
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 1500).add(Attributes.ARMOR, 20).add(Attributes.ARMOR_TOUGHNESS, 12)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1).add(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE, 1)
                .add(Attributes.ATTACK_DAMAGE, 32).add(Attributes.FOLLOW_RANGE, 48)
                .add(Attributes.MOVEMENT_SPEED, .20).add(Attributes.STEP_HEIGHT, 1.2)
                .add(Attributes.FALL_DAMAGE_MULTIPLIER, 0).add(Attributes.CAMERA_DISTANCE, 8.5);
    }

    @Override
    protected void registerGoals() {
        // FloatGoal is the only goal; chasing and attacking are run directly in
        // customServerAiStep.
        goalSelector.addGoal(0, new FloatGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder data) {
        super.defineSynchedData(data);
        // A fresh boss starts asleep with no controller.
        data.define(ACTION, SLEEP);
        data.define(START, 0L);
        data.define(RUNNING, false);
        data.define(CONTROLLER, -1);
    }

    public int controllerId() {
        return entityData.get(CONTROLLER);
    }

    public void controllerId(int id) {
        entityData.set(CONTROLLER, id);
    }

    public int action() {
        return entityData.get(ACTION);
    }

    public int actionTicks() {
        // Clamped at zero in case START lies ahead of the current time, e.g. START 1000 at game
        // time 1045 gives 45.
        return (int) Math.max(0, level().getGameTime() - entityData.get(START));
    }

    public int phase() {
        return BossMove.phase(getHealth());
    }

    public double chestY() {
        // Chest height is taken as 56 percent of the hitbox height above the feet.
        return getY() + getBbHeight() * .56D;
    }

    public boolean isFlyingAboveChest(LivingEntity player) {
        return player.isFallFlying() && player.getY() > chestY();
    }

    public BossMove currentMove() {
        // Code 1 maps to values()[0]; zero, negative codes and anything above the move count give
        // null, which callers read as not attacking.
        return action() > 0 && action() <= BossMove.values().length ? BossMove.values()[action() - 1] : null;
    }

    private void state(int value) {
        // Non-move states drop the stored attack target. Every transition restarts the clock,
        // stops running and stops pathing.
        if (value <= 0 || value == DEATH)
            attackTarget = null;
        entityData.set(ACTION, value);
        entityData.set(START, level().getGameTime());
        entityData.set(RUNNING, false);
        getNavigation().stop();
        setSpeed(0);
    }

    private static boolean combatPlayer(Player player) {
        // Creative, spectator and dead players are never targeted or hit.
        return player.isAlive() && !player.isCreative() && !player.isSpectator();
    }

    private boolean peaceful() {
        return level().getDifficulty() == Difficulty.PEACEFUL;
    }

    @Override
    public void checkDespawn() {
        // On peaceful the vanilla despawn check is skipped completely.
        if (!peaceful())
            super.checkDespawn();
    }

    public boolean wake() {
        // Returns true only when the boss actually moved from SLEEP to AWAKEN.
        if (peaceful() || action() != SLEEP || !isAlive())
            return false;
        state(AWAKEN);
        bar.setVisible(true);
        playSound(BossSounds.AWAKEN.get(), 1.8f, 1);
        return true;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // Bar name and progress are refreshed every tick so health and custom names stay current.
        bar.setName(Component.translatable("bossbar.obsidrath.name", getDisplayName()));
        bar.setProgress(Math.max(0, getHealth() / getMaxHealth()));
        // Controlled branch: AI targeting is off, waking still takes 60 ticks, a running move
        // plays out without a tracked target, and idle ticks go to BossControl.tickBoss.
        if (BossControl.active(this)) {
            setTarget(null);
            if (action() == AWAKEN) {
                halt();
                if (actionTicks() >= 60)
                    state(READY);
                return;
            }
            if (currentMove() != null) {
                tickAttack(level, null);
                return;
            }
            if (cooldown > 0)
                cooldown--;
            BossControl.tickBoss(this);
            return;
        }
        // Peaceful cancels any move, finishes a completed wake, stops running and keeps the
        // cooldown at 20.
        if (peaceful()) {
            setTarget(null);
            halt();
            entityData.set(RUNNING, false);
            if (currentMove() != null || (action() == AWAKEN && actionTicks() >= 60))
                state(READY);
            cooldown = 20;
            return;
        }
        if (action() == SLEEP) {
            halt();
            // Wakes when the nearest non-spectator player within 12 blocks is in line of sight.
            Player sleepingTarget = level.getNearestPlayer(this, 12);
            if (sleepingTarget != null && !sleepingTarget.isSpectator() && hasLineOfSight(sleepingTarget))
                wake();
            return;
        }
        if (action() == AWAKEN) {
            halt();
            if (actionTicks() >= 60)
                state(READY);
            return;
        }
        if (!isAlive())
            return;
        // Faster in later phases: base speed .23, then .25 in phase 2 and .31 in phase 3.
        getAttribute(Attributes.MOVEMENT_SPEED)
                .setBaseValue(phase() == 3 ? .31 : phase() == 2 ? .25 : .23);
        if (gapCooldown > 0)
            gapCooldown--;
        LivingEntity target = getTarget();
        // Retargets every 10 ticks, or at once when the target is gone, not a combat player, or
        // beyond 48 blocks.
        if (tickCount % 10 == 0 || !(target instanceof Player player) || !combatPlayer(player)
                || distanceToSqr(target) > 48 * 48) {
            var candidates = level.players().stream().filter(ObsidrathBoss::combatPlayer)
                    .filter(player -> distanceToSqr(player) <= 48 * 48).toList();
            // Prefer the nearest visible player, fall back to the nearest one overall
            Player nearest = candidates.stream().filter(this::hasLineOfSight)
                    .min(Comparator.comparingDouble(this::distanceToSqr)).orElseGet(
                            () -> candidates.stream().min(Comparator.comparingDouble(this::distanceToSqr))
                                    .orElse(null));
            // Pathing is stopped on a switch so the next chase step paths to the new target.
            if (nearest != target) {
                setTarget(nearest);
                getNavigation().stop();
            }
            target = nearest;
        }
        // A running move keeps the target captured when it began, not the current one.
        if (currentMove() != null) {
            tickAttack(level, attackTarget);
            return;
        }
        if (cooldown > 0)
            cooldown--;
        if (target == null) {
            getNavigation().stop();
            entityData.set(RUNNING, false);
            return;
        }
        getLookControl().setLookAt(target, 15, 15);
        // Chases only beyond 3.2 blocks, repathing every 5 ticks or when the path ends, at speed
        // factor 1.15 from 8 blocks out.
        if (distanceToSqr(target) > 3.2 * 3.2) {
            if (tickCount % 5 == 0 || getNavigation().isDone())
                getNavigation().moveTo(target, distanceToSqr(target) >= 8 * 8 ? 1.15 : 1.0);
            entityData.set(RUNNING, phase() == 3);
        } else {
            getNavigation().stop();
            entityData.set(RUNNING, false);
        }
        // No move starts during cooldown or without line of sight to the target.
        if (cooldown > 0 || !hasLineOfSight(target))
            return;
        double distance = distanceTo(target);
        // A gliding target above chest height within 15 blocks gets CORE_BURST from phase 2 on,
        // but only while a ghost slot is free.
        if (phase() >= 2 && isFlyingAboveChest(target) && distance <= 15
                && Arrays.stream(ghostSlots).anyMatch(Objects::isNull)) {
            beginAttack(BossMove.CORE_BURST, target);
            return;
        }
        // Gap closer for grounded range 6 to 18 with at most 5 blocks of height difference. In
        // phase 3 at distance 10, CHARGE is chosen unless the last move was CHARGE, in which case
        // LEAP is used.
        if (phase() >= 2 && gapCooldown == 0 && onGround() && distance >= 6 && distance <= 18
                && Math.abs(target.getY() - getY()) <= 5) {
            beginAttack(phase() == 3 && distance <= 12 && lastMove != BossMove.CHARGE.ordinal() ? BossMove.CHARGE
                    : BossMove.LEAP, target);
            return;
        }
        // Otherwise picks at random among health-allowed moves other than the last one, leaving
        // out the gap closers, whose range plus one covers the distance.
        List<BossMove> moves = BossMove.available(getHealth()).stream().filter(move -> move.ordinal() != lastMove)
                .filter(move -> move != BossMove.CHARGE && move != BossMove.LEAP && distance <= move.range + 1)
                .toList();
        if (!moves.isEmpty())
            beginAttack(moves.get(random.nextInt(moves.size())), target);
    }

    private void tickRegeneration() {
        // Regeneration only counts while fighting and below full health; any other state resets
        // the counter.
        if (!isAlive() || peaceful() || action() == SLEEP || action() == AWAKEN || action() == DEATH
                || getHealth() >= getMaxHealth()) {
            regenerationTicks = 0;
            return;
        }
        // Heals once per 40 ticks.
        if (++regenerationTicks >= 40) {
            regenerationTicks = 0;
            heal(regenerationPerPulse());
        }
    }

    public float regenerationPerPulse() {
        // A group fight means at least two combat players within 48 blocks; limit(2) stops
        // counting at two.
        boolean groupFight = level()
                .players().stream().filter(ObsidrathBoss::combatPlayer)
                .filter(player -> !player.isRemoved() && distanceToSqr(player) <= 48 * 48).limit(2).count() > 1;
        if (groupFight)
            return getHealth() <= 500 ? 10 : getHealth() <= 1000 ? 6 : 3;
        return getHealth() <= 500 ? 6 : 3;
    }

    private void halt() {
        getNavigation().stop();
        setSpeed(0);
        setXxa(0);
        setZza(0);
        // Vertical velocity is kept so gravity and leap arcs carry on while horizontal motion
        // stops.
        setDeltaMovement(0, getDeltaMovement().y, 0);
    }

    public boolean beginAttack(BossMove move, LivingEntity target) {
        // Starts only from READY, alive, with a live target and the move's phase reached.
        if (peaceful() || action() != READY || !isAlive() || move.phase > phase() || target == null
                || !target.isAlive())
            return false;
        // Aims flat toward the target by dropping the vertical part.
        Vec3 direction = target.position().subtract(position()).multiply(1, 0, 1);
        return startAttack(move, target, direction);
    }

    private boolean startAttack(BossMove move, LivingEntity target, Vec3 direction) {
        // A target standing almost on the boss gives no usable direction, so the horizontal look
        // direction is used.
        if (direction.lengthSqr() < .001)
            direction = getLookAngle().multiply(1, 0, 1);
        attackForward = direction.normalize();
        // Minecraft yaw from a horizontal direction: (0,0,1) gives 0 degrees and (-1,0,0) gives
        // 90.
        float yaw = (float) Math.toDegrees(Math.atan2(-attackForward.x, attackForward.z));
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;
        // The code is ordinal plus one so that 0 stays READY.
        state(move.ordinal() + 1);
        lastMove = move.ordinal();
        hitMask = 0;
        victims.clear();
        leapAirborne = false;
        attackTarget = target;
        if (move == BossMove.LEAP || move == BossMove.CHARGE)
            gapCooldown = phase() == 3 ? 50 : 70;
        if (move == BossMove.CORE_BURST)
            playSound(BossSounds.CORE_CHARGE.get(), 1.4f, 1);
        return true;
    }

    public void enterControl() {
        setTarget(null);
        halt();
        // Control takes over with no cooldown; a sleeping boss still goes through the 60 tick
        // wake.
        cooldown = 0;
        if (action() == SLEEP) {
            state(AWAKEN);
            playSound(BossSounds.AWAKEN.get(), 1.8f, 1);
        } else
            state(READY);
        bar.setVisible(true);
    }

    public void exitControl() {
        controllerId(-1);
        halt();
        entityData.set(RUNNING, false);
        // A move in progress is cancelled, and the AI waits 20 ticks before acting again.
        if (isAlive() && currentMove() != null)
            state(READY);
        cooldown = 20;
    }

    public int controlCooldown() {
        return cooldown;
    }

    public int controlCooldown(BossMove move) {
        // Remaining ticks, clamped to 0 through 80; ready at 1080 and now 1050 gives 30.
        return Math.clamp(controlReadyAt[move.ordinal()] - level().getGameTime(), 0, CONTROL_COOLDOWN_TICKS);
    }

    public int[] controlCooldowns() {
        return Arrays.stream(BossMove.values()).mapToInt(this::controlCooldown).toArray();
    }

    public void controlLook(float yaw, float pitch) {
        // Yaw is locked while a move runs, so look input is ignored.
        if (currentMove() != null)
            return;
        setYRot(yaw);
        setXRot(pitch);
        yBodyRot = yaw;
        yHeadRot = yaw;
    }

    public void controlMovement(float forward, float strafe, boolean run, boolean jump) {
        if (action() != READY)
            return;
        getNavigation().stop();
        // Diagonal input is scaled to unit length: forward 1 and strafe 1 give length 1.414, so
        // each becomes about .707.
        float length = (float) Math.sqrt(forward * forward + strafe * strafe);
        if (length > 1) {
            forward /= length;
            strafe /= length;
        }
        setSpeed(run ? .36f : .23f);
        setXxa(strafe);
        setZza(forward);
        entityData.set(RUNNING, run && length > .01f);
        if (jump && onGround())
            jumpFromGround();
    }

    /**
     * Controlled attacks need no target and start facing the current yaw; the cooldown is stamped
     * only if the move started.
     */
    public boolean controlAttack(BossMove move) {
        if (!BossControl.active(this) || action() != READY || !isAlive() || controlCooldown(move) > 0)
            return false;
        double yaw = Math.toRadians(getYRot());
        // The inverse of the yaw formula in startAttack: yaw 0 gives (0,0,1).
        boolean started = startAttack(move, null, new Vec3(-Math.sin(yaw), 0, Math.cos(yaw)));
        if (started)
            controlReadyAt[move.ordinal()] = level().getGameTime() + CONTROL_COOLDOWN_TICKS;
        return started;
    }

    private void tickAttack(ServerLevel level, LivingEntity target) {
        BossMove move = currentMove();
        int t = actionTicks();
        // Each attack tick halts normal motion and restores the locked facing; leap and charge
        // then set their own velocity.
        halt();
        float yaw = (float) Math.toDegrees(Math.atan2(-attackForward.x, attackForward.z));
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;
        if (t == 3 && move == BossMove.TORNADO)
            playSound(BossSounds.TORNADO.get(), 1.6f, 1);
        if (t == 7 && move == BossMove.CHARGE)
            playSound(BossSounds.CHARGE.get(), 1.6f, 1);
        if (t == 8 && move == BossMove.LEAP)
            playSound(BossSounds.LEAP.get(), 1.5f, 1);
        if (move.phase == 1 || move == BossMove.STOMP || move == BossMove.SWEEP) {
            // Swing sounds lead each hit by 4 ticks but never come before tick 1: a hit at 12
            // sounds at 8, one at 3 sounds at 1.
            for (int hit : move.hits)
                if (t == Math.max(1, hit - 4))
                    playSound((move == BossMove.SWEEP ? BossSounds.SWEEP : BossSounds.SWING).get(), 1.3f, 1);
        }
        // At tick 8 the leap aims 8 blocks ahead, or at the target plus six ticks of its
        // horizontal motion, a lead capped at 2.5 blocks.
        if (move == BossMove.LEAP && t == 8 && onGround()) {
            Vec3 landing = position().add(attackForward.scale(8));
            if (target != null && target.isAlive()) {
                // Aim ahead of a moving target, with a capped lead
                Vec3 velocity = target.getDeltaMovement().multiply(1, 0, 1).scale(6);
                if (velocity.length() > 2.5)
                    velocity = velocity.normalize().scale(2.5);
                landing = target.position().add(velocity);
            }
            // The ground distance is spread over 16 ticks and capped at 1.05 per tick, so a 12
            // block jump moves .75 per tick with an upward .64.
            leapVelocity = landing.subtract(position()).multiply(1, 0, 1).scale(1 / 16D);
            if (leapVelocity.length() > 1.05)
                leapVelocity = leapVelocity.normalize().scale(1.05);
            setDeltaMovement(leapVelocity.x, .64, leapVelocity.z);
            // Marks the velocity change for sending to clients.
            needsSync = true;
            leapAirborne = true;
        } else if (move == BossMove.LEAP && leapAirborne && !onGround())
            setDeltaMovement(leapVelocity.x, getDeltaMovement().y, leapVelocity.z);
        // From tick 7 through 22 the charge pushes .75 per tick forward unless blocked and hits
        // continuously just ahead; victims persist, so each entity is hit once per charge.
        if (move == BossMove.CHARGE && t >= 7 && t <= 22) {
            if (!horizontalCollision) {
                setDeltaMovement(attackForward.x * .75, getDeltaMovement().y, attackForward.z * .75);
                needsSync = true;
            }
            hitArea(level, move, position().add(attackForward.scale(1.3)), move.range, true);
        }
        for (int i = 0; i < move.hits.length; i++) {
            // A leap only lands its hit once back on the ground, or after a timeout
            if (t < move.hits[i] || (hitMask & 1 << i) != 0 || (move == BossMove.LEAP && leapAirborne && !onGround()
                    && t < 31))
                continue;
            hitMask |= 1 << i;
            // Each CORE_BURST hit also refills empty ghost slots.
            if (move == BossMove.CORE_BURST)
                replenishGhosts(level);
            if (move != BossMove.CHARGE)
                victims.clear();
            // Slam and cleave strike 2.5 blocks ahead, stomp just off the boss's position, and
            // other moves around it.
            Vec3 center = switch (move) {
                case SLAM, CLEAVE -> position().add(attackForward.scale(2.5));
                case STOMP -> position().add(-.36, 0, -.04);
                default -> position();
            };
            hitArea(level, move, center, move.range,
                    move == BossMove.SWEEP || move.phase == 1 || move == BossMove.CHARGE);
            playSound(BossSounds.impact(move), move == BossMove.CORE_BURST ? 2 : 1.7f, 1);
        }
        // Back to READY once the move's duration has passed, with cooldown 10, 17 or 23 ticks for
        // phases 3, 2 and 1.
        if (t >= move.duration) {
            state(READY);
            cooldown = phase() == 3 ? 10 : phase() == 2 ? 17 : 23;
        }
    }

    public int hitArea(ServerLevel level, BossMove move, Vec3 center, double range, boolean cone) {
        // Returns the number of entities damaged; nothing is hit on peaceful.
        if (peaceful())
            return 0;
        int count = 0;
        boolean controlled = BossControl.active(this);
        // Combat players are always candidates; other living things only while controlled,
        // excluding the boss and its own ghosts.
        for (LivingEntity candidate : level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(range + 2, 4, range + 2), e -> e instanceof Player player
                        ? combatPlayer(player)
                        : controlled && e != this && e.isAlive()
                                && (!(e instanceof ObsidianGhost ghost) || ghost.boss() != this))) {
            Vec3 delta = candidate.position().subtract(center);
            // The box is a coarse prefilter; the exact test is a horizontal circle of the given
            // range around center plus or minus 4 blocks of height.
            if (delta.horizontalDistanceSqr() > range * range || Math.abs(delta.y) > 4 || victims
                    .contains(candidate.getUUID()))
                continue;
            Vec3 direction = candidate.position().subtract(position()).multiply(1, 0, 1);
            // The cone is measured from the boss, not from center, and allows slightly past 90
            // degrees to either side; entities within about .32 blocks horizontally skip the cone
            // test.
            if (cone && direction.lengthSqr() > .1
                    && direction.normalize().dot(attackForward) < -.05
                    || !hasLineOfSight(candidate))
                continue;
            // Recorded before damage, so a blocked or failed hit still uses up this window for
            // that entity.
            victims.add(candidate.getUUID());
            candidate.damageCooldownTime = 0;
            float beforeDamage = candidate.getHealth();
            if (!candidate.hurtServer(level, damageSources().mobAttack(this), move.damage))
                continue;
            // Healing uses real health lost after armor: if 32 damage lowers health by 20, the
            // boss heals 10.
            float dealt = Math.max(0, beforeDamage - candidate.getHealth());
            // Heals for half of the damage dealt to players
            if (dealt > 0 && isAlive() && candidate instanceof Player)
                heal(dealt * .5f);
            Vec3 away = candidate.position().subtract(position()).multiply(1, 0, 1).normalize();
            // knockback pushes opposite the given vector, so passing the negated direction pushes
            // the victim away from the boss.
            candidate.knockback(move.knockback, -away.x, -away.z, damageSources().mobAttack(this), move.damage);
            count++;
        }
        return count;
    }

    public boolean claimGhost(ObsidianGhost ghost, int slot) {
        // A ghost takes a free slot or keeps its own; false if the index is out of range or
        // another ghost holds it.
        if (slot < 0 || slot >= ghostSlots.length)
            return false;
        if (ghostSlots[slot] == null)
            ghostSlots[slot] = ghost.getUUID();
        return ghostSlots[slot].equals(ghost.getUUID());
    }

    public void releaseGhost(UUID id) {
        // Frees every slot holding that id; unknown ids change nothing.
        for (int i = 0; i < ghostSlots.length; i++)
            if (id.equals(ghostSlots[i]))
                ghostSlots[i] = null;
    }

    public int replenishGhosts(ServerLevel level) {
        // Ghosts are only summoned at 1000 health or less while awake.
        if (peaceful() || !isAlive() || action() == SLEEP || action() == AWAKEN || getHealth() > 1000)
            return 0;
        int spawned = 0;
        // Only drop stale ghost slots once the surrounding chunks are surely loaded
        boolean areaLoaded = tickCount >= 100;
        // Checks the chunks at offsets of plus or minus 16 blocks around the boss; any missing one
        // keeps stale slots.
        for (int x = -16; x <= 16 && areaLoaded; x += 16)
            for (int z = -16; z <= 16; z += 16)
                if (!level.hasChunkAt(blockPosition().offset(x, 0, z)))
                    areaLoaded = false;
        for (int i = 0; i < ghostSlots.length; i++) {
            // A slot is cleared only when its ghost cannot be found in a fully loaded area, so
            // ghosts in unloaded chunks keep their slots.
            if (ghostSlots[i] != null && areaLoaded && level.getEntity(ghostSlots[i]) == null)
                ghostSlots[i] = null;
            if (ghostSlots[i] != null)
                continue;
            ObsidianGhost ghost = Obsidrath.GHOST.get().create(level, EntitySpawnReason.MOB_SUMMONED);
            // Slots sit 120 degrees apart at radius 2.5 and 2.5 blocks up; slot 0 spawns at +2.5
            // on x.
            double angle = i * Math.PI * 2 / 3D;
            ghost.setPos(position().add(Math.cos(angle) * 2.5, 2.5, Math.sin(angle) * 2.5));
            ghost.bind(this, i);
            // Stored before adding, then cleared if the level rejects the entity.
            ghostSlots[i] = ghost.getUUID();
            if (level.addFreshEntity(ghost))
                spawned++;
            else
                ghostSlots[i] = null;
        }
        return spawned;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // A dead boss or one already in DEATH takes no damage.
        if (action() == DEATH || !isAlive())
            return false;
        // Damage that bypasses invulnerability always goes through, even on peaceful or while
        // waking.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
            return super.hurtServer(level, source, amount);
        if (peaceful())
            return false;
        // A hit on a sleeping boss wakes it, and the AWAKEN check after it rejects that same hit,
        // so the 60 tick wake takes no damage.
        if (action() == SLEEP)
            wake();
        if (action() == AWAKEN)
            return false;
        return super.hurtServer(level, source, amount);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return (peaceful() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
                || super.isInvulnerableTo(level, source);
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        // Continues only if the boss is really dying, and only on the server.
        if (!isDeadOrDying() || level().isClientSide())
            return;
        BossControl.endBoss(this);
        state(DEATH);
        bar.setVisible(false);
        halt();
        playSound(BossSounds.DEATH.get(), 1.9f, 1);
        // Discards the ghosts still present in each summon slot.
        for (UUID id : ghostSlots.clone()) {
            if (id != null && ((ServerLevel) level()).getEntity(id) instanceof ObsidianGhost ghost)
                ghost.discard();
        }
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return BossSounds.HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        // No vanilla death sound; die plays its own.
        return null;
    }

    /**
     * Vanilla step sounds are silenced because tick plays its own footsteps.
     */
    @Override
    protected void playStepSound(BlockPos pos, BlockState state) {
    }

    @Override
    protected void playBlockFallSound() {
    }

    @Override
    public void tick() {
        super.tick();
        // Bar viewers, regeneration and sounds run only on the server.
        if (level().isClientSide())
            return;
        tickBossBarViewers();
        tickRegeneration();
        // Walking means READY, on the ground and moving faster than .05 blocks per tick
        // horizontally.
        boolean walking = isAlive() && !peaceful() && action() == READY && onGround()
                && getDeltaMovement().horizontalDistanceSqr() > .0025;
        if (walking) {
            double interval = entityData.get(RUNNING) ? 9.5 : 16;
            // The remainder is carried over: at a 9.5 interval steps fall on ticks 10, 19, 29,
            // alternating 10 and 9 tick gaps.
            if ((footstepTicks += 1) >= interval) {
                footstepTicks -= interval;
                playSound(BossSounds.STEP.get(), entityData.get(RUNNING) ? 1.3f : 1,
                        .96f + random.nextFloat() * .08f);
            }
        } else
            footstepTicks = 0;
        // An idle sound every 140 ticks while standing ready.
        if (isAlive() && !peaceful() && action() == READY && tickCount % 140 == 0 && !walking)
            playSound(BossSounds.IDLE.get(), .6f, .97f + random.nextFloat() * .06f);
    }

    // Loot is deferred until the death animation has finished (see tickDeath)
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // The source is kept for the later drop; null falls back to a generic source in tickDeath.
        deathSource = source;
        lootPending = true;
    }

    @Override
    protected void tickDeath() {
        // Replaces the vanilla death countdown so the body stays for 60 ticks, the 3 second cap of
        // the death clip.
        deathTime++;
        if (level().isClientSide())
            return;
        if (action() != DEATH)
            state(DEATH);
        halt();
        if (deathTime < 60)
            return;
        // lootPending is saved, so loot owed before a reload is still dropped, and it is cleared
        // first so it drops once; the config can switch drops off.
        if (lootPending) {
            lootPending = false;
            if (BossConfig.BOSS_DROPS.get())
                super.dropAllDeathLoot((ServerLevel) level(),
                        deathSource == null ? damageSources().generic() : deathSource);
        }
        bar.removeAllPlayers();
        remove(Entity.RemovalReason.KILLED);
    }

    private void updateBossBarViewer(ServerPlayer player) {
        // Shown only to live players in the same level within 40 blocks, hidden otherwise.
        if (!player.isRemoved() && player.level() == level()
                && distanceToSqr(player) <= BOSS_BAR_RANGE_SQUARED)
            bar.addPlayer(player);
        else
            bar.removePlayer(player);
    }

    private void tickBossBarViewers() {
        // Every tracked player is rechecked, and those removed or in another level stop being
        // tracked.
        trackedBarPlayers.removeIf(player -> {
            updateBossBarViewer(player);
            return player.isRemoved() || player.level() != level();
        });
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // Starts tracking and applies the range check right away instead of waiting a tick.
        trackedBarPlayers.add(player);
        updateBossBarViewer(player);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        trackedBarPlayers.remove(player);
        // A player who stops tracking loses the bar at once.
        bar.removePlayer(player);
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Never despawns because of player distance.
        return false;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput data) {
        super.addAdditionalSaveData(data);
        data.putInt("ObsidrathAction", action());
        data.putLong("ObsidrathStart", entityData.get(START));
        data.putBoolean("ObsidrathLootPending", lootPending);
        for (int i = 0; i < ghostSlots.length; i++)
            data.putString("ObsidrathGhost" + i, ghostSlots[i] == null ? "" : ghostSlots[i].toString());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput data) {
        super.readAdditionalSaveData(data);
        // Knockback resistance base values are set back to full on every load.
        getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1);
        getAttribute(Attributes.EXPLOSION_KNOCKBACK_RESISTANCE).setBaseValue(1);
        int action = data.getIntOr("ObsidrathAction", SLEEP);
        // An attack in progress is not resumed after loading
        entityData.set(ACTION, action > 0 && action != DEATH ? READY : action);
        // Without a saved start time the clock starts at the current game time.
        entityData.set(START, data.getLongOr("ObsidrathStart", level().getGameTime()));
        lootPending = data.getBooleanOr("ObsidrathLootPending", false);
        for (int i = 0; i < ghostSlots.length; i++)
            try {
                // A missing or unparsable string leaves the slot null.
                ghostSlots[i] = UUID.fromString(data.getStringOr("ObsidrathGhost" + i, ""));
            } catch (IllegalArgumentException ignored) {
                ghostSlots[i] = null;
            }
        // The bar is visible unless the boss is asleep or dead.
        bar.setVisible(action() != SLEEP && action() != DEATH);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    public void preview(int action, float health, int elapsed, boolean running) {
        // Throws unless the system property obsidrath.verifyClient is true.
        if (!Boolean.getBoolean("obsidrath.verifyClient"))
            throw new IllegalStateException("Preview is test-only");
        state(action);
        setHealth(health);
        // Moves START back so actionTicks reads elapsed right away.
        entityData.set(START, level().getGameTime() - elapsed);
        entityData.set(RUNNING, running);
        bar.setName(Component.translatable("bossbar.obsidrath.name", getDisplayName()));
        bar.setProgress(getHealth() / getMaxHealth());
        bar.setVisible(action != SLEEP && action != DEATH);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Clip priority is death, sleep, awaken, current move, then run, walk or idle for the
        // looping states.
        controllers.add(new AnimationController<>("body", 0, test -> {
            boolean looping;
            String animation;
            if (action() == DEATH || isDeadOrDying()) {
                animation = "death";
                looping = false;
            } else if (action() == SLEEP) {
                animation = "sleep";
                looping = true;
            } else if (action() == AWAKEN) {
                animation = "awaken";
                looping = false;
            } else if (currentMove() != null) {
                animation = currentMove().animation;
                looping = false;
            } else {
                animation = test.isMoving()
                        ? (entityData.get(RUNNING) ? "run" : "walk")
                        : "idle";
                looping = true;
            }
            String ref = "animation.obsidrath." + animation;
            // Looping states repeat; the others play once and hold their last frame.
            RawAnimation sequence = looping ? RawAnimation.begin().thenLoop(ref) : RawAnimation.begin().thenPlayAndHold(ref);
            test.setAnimation(sequence);
            // One-shot clips are driven by the synced action start time
            if (!looping)
                test.controller().setAnimationTime(Math.min((actionTicks() + test
                        .renderState().getPartialTick()) / 20D,
                        animation.equals("death") ? 3
                                : animation.equals("awaken") ? 3 : currentMove() == null ? 3 : currentMove().duration / 20D));
            return PlayState.CONTINUE;
        }));
    }
}
