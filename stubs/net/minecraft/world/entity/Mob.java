// Stand-in for Minecraft's Mob (host engine, not on Maven Central): AI step with goals, navigation, move and look controls.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected MoveControl moveControl;
    protected LookControl lookControl;
    protected final PathNavigation navigation;
    protected int xpReward;
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        moveControl = new MoveControl(this);
        lookControl = new LookControl(this);
        navigation = new PathNavigation(this);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16);
    }

    protected void registerGoals() {}

    public MoveControl getMoveControl() { return moveControl; }
    public LookControl getLookControl() { return lookControl; }
    public PathNavigation getNavigation() { return navigation; }
    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }

    /** Walks straight ahead: the speed is also the forward input, which travel scales by the speed again. */
    @Override
    public void setSpeed(float speed) {
        super.setSpeed(speed);
        setZza(speed);
    }

    @Override
    protected int getExperienceReward(ServerLevel level) { return xpReward; }

    /** Called by the level each tick: a mob that may despawn is removed when the nearest player is over 128 blocks away. */
    public void checkDespawn() {
        // Only the 128-block removal is kept here, while Minecraft also despawns idle mobs farther
        // than 32 blocks at random and removes monsters on peaceful difficulty.
        if (persistenceRequired) return;
        Player nearest = level().getNearestPlayer(this, -1);
        if (nearest != null && distanceToSqr(nearest) > 128 * 128 && removeWhenFarAway(distanceToSqr(nearest))) discard();
    }

    public boolean removeWhenFarAway(double distanceSqr) { return true; }

    @Override
    protected void serverAiStep() {
        if (noAi) xxa = zza = 0;
        if (noAi || !(level() instanceof ServerLevel server)) return;
        // Unlike Minecraft, there is no sensing, target-selector or jump-control step here, and
        // goals tick straight through the selector with no start, stop or flag handling.
        goalSelector.tick();
        navigation.tick();
        customServerAiStep(server);
        moveControl.tick();
        lookControl.tick();
    }

    protected void customServerAiStep(ServerLevel level) {}

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("NoAI", noAi);
        output.putBoolean("PersistenceRequired", persistenceRequired);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        noAi = input.getBooleanOr("NoAI", false);
        persistenceRequired = input.getBooleanOr("PersistenceRequired", false);
    }
}
