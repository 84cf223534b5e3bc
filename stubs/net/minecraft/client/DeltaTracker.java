// Stand-in for Minecraft's DeltaTracker (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client;

public record DeltaTracker(float partialTick) {
    public static final DeltaTracker ZERO = new DeltaTracker(0), ONE = new DeltaTracker(1);

    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
}
