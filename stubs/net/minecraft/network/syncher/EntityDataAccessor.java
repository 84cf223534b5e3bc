// Stand-in for Minecraft's EntityDataAccessor (host engine, not on Maven Central): plain behaviour.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
