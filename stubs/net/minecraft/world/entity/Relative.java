// Stand-in for Minecraft's Relative (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.entity;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
