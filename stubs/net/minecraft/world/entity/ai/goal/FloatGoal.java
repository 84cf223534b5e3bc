// Stand-in for Minecraft's FloatGoal (host engine, not on Maven Central): swims up while in liquid.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) { this.mob = mob; }

    @Override public boolean canUse() { return mob.level().containsAnyLiquid(mob.getBoundingBox()); }
    /**
     * Jumps every tick, unlike Minecraft's FloatGoal, which jumps with an 80% chance.
     */
    @Override public void tick() { mob.setJumping(true); }
}
