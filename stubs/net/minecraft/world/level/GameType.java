// Stand-in for Minecraft's GameType (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
