// Stand-in for Minecraft's CloudStatus (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client;

public enum CloudStatus {
    OFF, FAST, FANCY
}
