// Stand-in for Minecraft's Difficulty (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD
}
