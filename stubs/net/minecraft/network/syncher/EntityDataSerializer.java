// Stand-in for Minecraft's EntityDataSerializer (host engine, not on Maven Central): plain behaviour.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}
