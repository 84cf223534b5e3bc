// Stand-in for Minecraft's LightLayer (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
