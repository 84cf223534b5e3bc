// Stand-in for Minecraft's SoundSource (host engine, not on Maven Central): plain behaviour.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, HOSTILE, NEUTRAL, PLAYERS, BLOCKS, AMBIENT
}
