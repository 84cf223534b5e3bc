// Stand-in for Minecraft's InteractionResult (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}
