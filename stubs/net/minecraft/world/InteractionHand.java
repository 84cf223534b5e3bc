// Stand-in for Minecraft's InteractionHand (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
