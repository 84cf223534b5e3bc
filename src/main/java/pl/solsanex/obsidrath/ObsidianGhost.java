/*
 * Runs a flying ghost companion owned either by an ObsidrathBoss or, once playerOwner is set, by a
 * player using the Obsidian Staff. Each tick, customServerAiStep validates the owner and picks a
 * target. It then orbits the owner, chases an elytra flier above the owner (angry mode), or cycles
 * through flank, dive and retreat maneuvers, with every destination passed to the Vex move control
 * through flyToward. Three synced values reach clients: ANGRY, ACTION (0 looping, 1 spawn, 2
 * attack, 3 death) and START, the game time the action began, from which the animation controller
 * seeks its clip. The server timings (18-tick spawn, 12-tick attack, 14-tick death) match the clip
 * lengths capped in registerControllers.
 */
package pl.solsanex.obsidrath;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import pl.solsanex.obsidrath.staff.StaffSummons;

/**
 * GeckoLib-animated ghost built on the vanilla Vex, whose move control drives its flight.
 */
public final class ObsidianGhost extends Vex implements GeoEntity {
	private static final EntityDataAccessor<Boolean> ANGRY = SynchedEntityData.defineId(ObsidianGhost.class, EntityDataSerializers.BOOLEAN);
	private static final EntityDataAccessor<Integer> ACTION = SynchedEntityData.defineId(ObsidianGhost.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Long> START = SynchedEntityData.defineId(ObsidianGhost.class, EntityDataSerializers.LONG);
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * Ghost index that spreads orbit and flank angles by slot × 2π/3, so slots 0, 1 and 2 sit 120°
	 * apart.
	 */
	private int slot;
	/**
	 * Consecutive AI ticks without a present owner; any tick with an owner resets it.
	 */
	private int missingOwnerTicks;
	/**
	 * Ticks until a strike may begin, counted down once per AI tick; set to 15 while idle and to
	 * 16 or 24 after a strike.
	 */
	private int attackCooldown = 15;
	private LivingEntity strikeTarget;
	private enum FlightPhase { FLANK, DIVE, RETREAT }
	private FlightPhase flightPhase = FlightPhase.FLANK;
	private int flightTicks;
	/**
	 * Incremented by every beginManeuver, so each new flank starts 2.2 rad further around the
	 * target than the last.
	 */
	private int maneuverSequence;
	private int maneuverDuration;
	private Vec3 maneuverPoint;
	/**
	 * Target the current maneuverPoint was planned for; a different target forces a new FLANK.
	 */
	private UUID maneuverTarget;

	/** Optional companion owner for ghosts summoned by the Obsidian Staff. */
	private UUID playerOwner;

	public ObsidianGhost(EntityType<? extends ObsidianGhost> type, Level level) {
		super(type, level);
		// Persistent and gravity-free, so the ghost is not removed for distance and does not fall;
		// with xpReward 0 it gives no experience.
		setPersistenceRequired();
		setNoGravity(true);
		xpReward = 0;
	}

	public static AttributeSupplier.Builder attributes() {
		return Vex.createAttributes()
				.add(Attributes.MAX_HEALTH, 20.0)
				.add(Attributes.ARMOR, 4.0)
				.add(Attributes.ATTACK_DAMAGE, 6.0)
				.add(Attributes.FOLLOW_RANGE, 15.0)
				.add(Attributes.KNOCKBACK_RESISTANCE, 0.2);
	}

	@Override
	protected void registerGoals() {
		// Targeting and movement are driven from customServerAiStep.
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder data) {
		super.defineSynchedData(data);
		data.define(ANGRY, false);
		data.define(ACTION, 0);
		data.define(START, 0L);
	}

	public ObsidrathBoss boss() {
		return getOwner() instanceof ObsidrathBoss b ? b : null;
	}

	/** Player owner of a Staff-summoned ghost, if applicable. */
	public UUID playerOwnerId() {
		return playerOwner;
	}

	@Override
	public EntityReference<LivingEntity> getOwnerReference() {
		// Player-owned summons report their player as owner.
		return playerOwner == null ? super.getOwnerReference() : EntityReference.of(playerOwner);
	}

	/** Bind this ghost to the player who created it with the Obsidian Staff. */
	public void bindPlayer(ServerPlayer owner, int slot) {
		playerOwner = owner.getUUID();
		this.slot = slot;
		state(1);
	}

	/** The owning player or boss, or null when the owner is not present. */
	private LivingEntity companionOwner() {
		if (playerOwner == null) return boss();
		if (!(level() instanceof ServerLevel sl)) return null;
		ServerPlayer player = sl.getServer().getPlayerList().getPlayer(playerOwner);
		// A staff owner counts as present only while online and in this same level; otherwise null
		// sends the AI into its owner-missing hold.
		return player != null && player.level() == sl ? player : null;
	}

	public void bind(ObsidrathBoss owner, int slot) {
		setOwner(owner);
		this.slot = slot;
		state(1);
	}

	public int slot() {
		return slot;
	}

	public boolean angry() {
		return entityData.get(ANGRY);
	}

	public void preview(String clip) {
		if (!Boolean.getBoolean("obsidrath.verifyClient")) throw new IllegalStateException("Preview is test-only");
		// START is moved back by half of each clip (9 of 18 spawn ticks, 6 of 12 attack, 7 of 14
		// death) to show a mid-clip frame; unknown names map to action 0.
		state(clip.equals("spawn") ? 1 : clip.equals("attack") ? 2 : clip.equals("death") ? 3 : 0);
		entityData.set(ANGRY, clip.equals("angry"));
		entityData.set(START, level().getGameTime() - (clip.equals("spawn") ? 9 : clip.equals("attack") ? 6 : clip.equals("death") ? 7 : 0));
	}

	private void state(int action) {
		entityData.set(ACTION, action);
		entityData.set(START, level().getGameTime());
	}

	private int actionTicks() {
		return (int)Math.max(0, level().getGameTime() - entityData.get(START));
	}

	private boolean peaceful() {
		return level().getDifficulty() == Difficulty.PEACEFUL;
	}

	private boolean valid(LivingEntity target, LivingEntity owner) {
		// 225 is 15², so targets more than 15 blocks from the owner are rejected; boss ghosts
		// accept only live players outside creative and spectator mode.
		if (owner.distanceToSqr(target) > 225) return false;
		if (owner instanceof ServerPlayer player)
			return StaffSummons.validTarget(player, target);
		return target instanceof Player p && p.isAlive() && !p.isCreative() && !p.isSpectator();
	}

	private boolean flyingAboveOwner(LivingEntity target, LivingEntity owner) {
		// Example: for an owner 4 blocks tall, a gliding target must be more than 2.24 blocks
		// above the owner's feet.
		return target.isFallFlying() && target.getY() > owner.getY() + owner.getBbHeight() * 0.56;
	}


	@Override
	public void checkDespawn() {
		// Skipping the inherited check on Peaceful keeps vanilla's peaceful cleanup of monsters
		// from discarding the ghost; it idles instead.
		if (!peaceful()) super.checkDespawn();
	}

	@Override
	protected void customServerAiStep(ServerLevel level) {
		LivingEntity owner = companionOwner();
		// Staff ghosts are rechecked with StaffSummons.claim before anything else and discarded at
		// once when it refuses.
		if (playerOwner != null && !StaffSummons.claim(this)) { discard(); return; }
		// With no owner present the ghost freezes and drops target and anger, and it is discarded
		// after more than 100 such ticks, about 5 seconds.
		if (owner == null) {
			maneuverPoint = null;
			setTarget(null);
			setDeltaMovement(Vec3.ZERO);
			setIsCharging(false);
			entityData.set(ANGRY, false);
			getMoveControl().setWantedPosition(getX(), getY(), getZ(), 0);
			if (++missingOwnerTicks > 100) discard();
			return;
		}
		missingOwnerTicks = 0;
		// Ghosts whose owner is gone, or that their boss no longer claims, are removed.
		if (!owner.isAlive() || owner.isRemoved() || (owner instanceof ObsidrathBoss ownerBoss && !ownerBoss.claimGhost(this, slot))) {
			discard();
			return;
		}
		// On Peaceful, or while the owning boss reports a negative action(), the ghost hovers
		// still with its state reset.
		if (peaceful() || (owner instanceof ObsidrathBoss idleBoss && idleBoss.action() < 0)) {
			maneuverPoint = null;
			setTarget(null);
			entityData.set(ANGRY, false);
			state(0);
			strikeTarget = null;
			setIsCharging(false);
			getMoveControl().setWantedPosition(getX(), getY(), getZ(), 0);
			setDeltaMovement(Vec3.ZERO);
			attackCooldown = 15;
			return;
		}
		// The spawn action locks the AI for 18 ticks, the spawn clip's length.
		if (entityData.get(ACTION) == 1) {
			if (actionTicks() < 18) return;
			state(0);
		}
		if (attackCooldown > 0) attackCooldown--;
		// Boss ghosts pick among valid players: elytra fliers above the boss come first (false
		// sorts before true), then the player nearest this ghost.
		LivingEntity target = owner instanceof ServerPlayer staffOwner
				? StaffSummons.target(staffOwner)
				: level.players().stream().filter(p -> valid(p, owner)).min(Comparator
						.comparing((LivingEntity p) -> !flyingAboveOwner(p, owner))
						.thenComparingDouble(this::distanceToSqr)).orElse(null);
		// Rechecked so that a staff-supplied target also obeys the 15-block range.
		if (target != null && !valid(target, owner)) target = null;
		// Anger from the previous tick, used below to replan a flank once a chase ends.
		boolean wasAngry = angry();
		setTarget(target);
		entityData.set(ANGRY, target != null && flyingAboveOwner(target, owner));
		if (entityData.get(ACTION) == 2) {
			// The hit lands only on the tick at which six ticks have elapsed, and only if the
			// struck entity is still valid, within 2.2 blocks and in sight.
			if (actionTicks() == 6 && strikeTarget instanceof LivingEntity struck && valid(struck, owner)
					&& distanceToSqr(struck) <= 2.2 * 2.2 && hasLineOfSight(struck))
				struck.hurtServer(level, damageSources().mobAttack(this), 6f);
			// At 12 ticks the strike ends, and a calm ghost that has a target retreats.
			if (actionTicks() >= 12) {
				state(0); strikeTarget = null; attackCooldown = angry() ? 16 : 24;
				if (!angry() && target != null) beginManeuver(FlightPhase.RETREAT, owner, target);
			}
		}
		// ANGRY was just set only with a non-null target, so target is non-null in this branch.
		if (angry()) {
			maneuverPoint = null;
			if (entityData.get(ACTION) != 2 && attackCooldown == 0 && distanceToSqr(target) <= 1.6 * 1.6
					&& hasLineOfSight(target)) beginStrike(target);
			// Leads the target by four ticks of its velocity, capped at 1.5 blocks: at 0.6 blocks
			// per tick the lead of 2.4 is clamped to 1.5.
			Vec3 lead = target.getDeltaMovement().scale(4.0);
			if (lead.length() > 1.5) lead = lead.normalize().scale(1.5);
			flyToward(target.position().add(0, 0.7, 0).add(lead), owner, 1.8);
			setIsCharging(true); return;
		}
		if (target == null) {
			maneuverPoint = null;
			// With no target, orbit above the owner.
			double angle = level.getGameTime() * 0.025 + slot * Math.PI * 2 / 3;
			flyToward(owner.position().add(Math.cos(angle) * 3.0, 3.2 + Math.sin(angle * 1.7) * 0.7, Math.sin(angle) * 3.0), owner, 0.65);
			setIsCharging(false); return;
		}
		if (entityData.get(ACTION) == 2) {
			// A calm strike in progress holds position and halves the current velocity.
			flyToward(position(), owner, 0); setDeltaMovement(getDeltaMovement().scale(0.5)); setIsCharging(true); return;
		}
		// A fresh flank is planned after an angry chase, when no point exists, or when the target
		// has changed.
		if (wasAngry || maneuverPoint == null || !target.getUUID().equals(maneuverTarget))
			beginManeuver(FlightPhase.FLANK, owner, target);
		flightTicks++;
		if (flightPhase == FlightPhase.DIVE) {
			// A dive strikes once in reach with the cooldown spent; otherwise it keeps diving for
			// up to 40 ticks, then retreats.
			if (attackCooldown == 0 && distanceToSqr(target) <= 1.6 * 1.6 && hasLineOfSight(target)) {
				beginStrike(target); flyToward(position(), owner, 0); setIsCharging(true); return;
			} else if (flightTicks < 40) {
				flyToward(target.position().add(0, 0.7, 0), owner, 1.1); setIsCharging(true); return;
			}
			beginManeuver(FlightPhase.RETREAT, owner, target);
		} else if (flightPhase == FlightPhase.RETREAT && flightTicks >= maneuverDuration) {
			beginManeuver(FlightPhase.FLANK, owner, target);
		} else if (flightPhase == FlightPhase.FLANK && (flightTicks >= maneuverDuration
				|| (flightTicks >= 20 && position().distanceToSqr(maneuverPoint) <= 2.25))) {
			flightPhase = FlightPhase.DIVE; flightTicks = 0;
			flyToward(target.position().add(0, 0.7, 0), owner, 1.1); setIsCharging(true); return;
		}
		flyToward(maneuverPoint, owner, flightPhase == FlightPhase.RETREAT ? 1.1 : 0.7);
		setIsCharging(false);
	}

	private void beginStrike(LivingEntity target) {
		strikeTarget = target; state(2); playSound(SoundEvents.VEX_CHARGE, 0.5f, 0.7f);
	}

	private void beginManeuver(FlightPhase phase, LivingEntity owner, LivingEntity target) {
		flightPhase = phase; flightTicks = 0; maneuverTarget = target.getUUID();
		// Retreats last 30–42 ticks and flanks last 35 + 5·slot + 0–10 ticks, so slot 2 flanks for
		// 45–55 ticks.
		maneuverDuration = phase == FlightPhase.RETREAT ? 30 + random.nextInt(13) : 35 + slot * 5 + random.nextInt(11);
		double angle = slot * Math.PI * 2 / 3 + maneuverSequence++ * 2.2 + random.nextDouble() * 0.4;
		if (phase == FlightPhase.RETREAT) {
			// A retreat heads away from the target instead, turned 0.8 rad one way or the other by
			// slot parity so that neighbouring ghosts split.
			Vec3 away = position().subtract(target.position());
			angle = Math.atan2(away.z, away.x) + (slot % 2 == 0 ? 0.8 : -0.8);
		}
		// Tries up to 12 points 0.6 rad apart on a 5-block circle around the target, 1.6–3.1
		// blocks up, and keeps the first within 14 blocks of the owner (196 = 14²); otherwise it
		// uses a point 4 blocks out and 3 up from the owner.
		for (int i = 0; i < 12; i++) {
			double a = angle + i * 0.6;
			Vec3 candidate = target.position().add(Math.cos(a) * 5, 1.6 + random.nextDouble() * 1.5, Math.sin(a) * 5);
			if (candidate.distanceToSqr(owner.position()) <= 196) { maneuverPoint = candidate; return; }
		}
		maneuverPoint = owner.position().add(Math.cos(angle) * 4, 3, Math.sin(angle) * 4);
	}

	private void flyToward(Vec3 destination, LivingEntity owner, double speed) {
		Vec3 offset = destination.subtract(owner.position());
		// Clamps the destination to 14 blocks from the owner, so a point 20 blocks out is pulled
		// back along the same line to 14.
		if (offset.length() > 14) destination = owner.position().add(offset.normalize().scale(14));
		getMoveControl().setWantedPosition(destination.x, destination.y, destination.z, speed);
	}

	@Override
	public void tick() {
		super.tick();
		LivingEntity owner = level().isClientSide() ? null : companionOwner();
		if (!level().isClientSide() && isAlive() && owner != null) {
			Vec3 delta = position().subtract(owner.position());
			// Server-side tether: a ghost more than 15 blocks from its owner is put back at 14.5
			// blocks in the same direction with velocity cleared, and needsSync sends the jump to
			// clients.
			if (delta.length() > 15) {
				setPos(owner.position().add(delta.normalize().scale(14.5))); setDeltaMovement(Vec3.ZERO); needsSync = true;
			}
			double maxSpeed = angry() ? 0.8 : 0.5;
			if (getDeltaMovement().length() > maxSpeed) setDeltaMovement(getDeltaMovement().normalize().scale(maxSpeed));
			// Calm, non-charging ghosts turn to face their horizontal motion once it exceeds about
			// 0.055 blocks per tick (0.003 squared).
			if (!angry() && !isCharging() && getDeltaMovement().horizontalDistanceSqr() > 0.003) {
				float yaw = (float)Math.toDegrees(Math.atan2(-getDeltaMovement().x, getDeltaMovement().z));
				setYRot(yaw);
				yBodyRot = yaw;
				yHeadRot = yaw;
			}
		}
	}

	@Override
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		// On Peaceful only damage tagged as bypassing invulnerability gets through, in line with
		// isInvulnerableTo.
		if (peaceful() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
		return super.hurtServer(level, source, amount);
	}

	@Override
	public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
		return (peaceful() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))
				|| super.isInvulnerableTo(level, source);
	}

	/** Plays the death clip and frees this ghost's slot at the owning boss. */
	@Override
	public void die(DamageSource source) {
		super.die(source);
		state(3);
		if (!level().isClientSide() && boss() instanceof ObsidrathBoss owner) owner.releaseGhost(getUUID());
	}

	@Override
	protected void tickDeath() {
		// The 14 ticks equal the 0.7-second death clip; only the server removes the entity.
		if (++deathTime >= 14 && !level().isClientSide()) remove(RemovalReason.KILLED);
	}

	@Override
	public void remove(RemovalReason reason) {
		// Any destroying removal also releases the slot, which covers discards that never pass
		// through die().
		if (!level().isClientSide() && reason.shouldDestroy() && boss() instanceof ObsidrathBoss o) o.releaseGhost(getUUID());
		super.remove(reason);
	}

	@Override
	protected void addAdditionalSaveData(ValueOutput out) {
		super.addAdditionalSaveData(out);
		out.putInt("ObsidrathSlot", slot);
		if (playerOwner != null) out.putString("StaffPlayerOwner", playerOwner.toString());
	}

	@Override
	protected void readAdditionalSaveData(ValueInput in) {
		super.readAdditionalSaveData(in);
		// A missing slot reads as 0; an empty or malformed owner string leaves the ghost without a
		// player owner.
		slot = in.getIntOr("ObsidrathSlot", 0);
		String owner = in.getStringOr("StaffPlayerOwner", "");
		try { playerOwner = owner.isEmpty() ? null : UUID.fromString(owner); }
		catch (IllegalArgumentException ignored) { playerOwner = null; }
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		controllers.add(new AnimationController<>("body", 2, test -> {
			int action = entityData.get(ACTION);
			// Clip priority is death, spawn, attack, angry, fly, idle; only action 0 loops.
			String clip = isDeadOrDying() || action == 3 ? "death" : action == 1 ? "spawn"
					: action == 2 ? "attack" : angry() ? "angry" : test.isMoving() ? "fly" : "idle";
			boolean loop = action == 0 && !isDeadOrDying();
			if (loop) {
				test.setAnimation(RawAnimation.begin().thenLoop("animation.obsidian_ghost." + clip));
			} else {
				// Example: 4 elapsed ticks plus a partial tick of 0.5 seek to 0.225 s; the caps of
				// 0.9, 0.6 and 0.7 s match the 18, 12 and 14-tick server timings.
				test.setAnimation(RawAnimation.begin().thenPlayAndHold("animation.obsidian_ghost." + clip));
				// Seek to the elapsed action time, capped at the clip's length in seconds.
				test.controller().setAnimationTime(Math.min((actionTicks() + test.renderState().getPartialTick()) / 20.0,
						clip.equals("spawn") ? 0.9 : clip.equals("attack") ? 0.6 : 0.7));
			}
			return PlayState.CONTINUE;
		}));
	}
}
