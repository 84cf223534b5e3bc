// Stand-in for Minecraft's Pose (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.entity;

public enum Pose {
    /**
     * Only three of Minecraft's poses exist in this stub.
     */
    STANDING, CROUCHING, DYING
}
