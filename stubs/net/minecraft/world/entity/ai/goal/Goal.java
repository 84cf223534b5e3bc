// Stand-in for Minecraft's Goal (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
    public abstract boolean canUse();
    public void tick() {}
}
