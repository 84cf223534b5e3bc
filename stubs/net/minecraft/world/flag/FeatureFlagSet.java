// Stand-in for Minecraft's FeatureFlagSet (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.flag;

public record FeatureFlagSet(long mask) {
    public static final FeatureFlagSet VANILLA = new FeatureFlagSet(1);
}
