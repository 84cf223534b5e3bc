// Stand-in for Minecraft's DataComponentType (host engine, not on Maven Central): plain behaviour.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
    @Override public String toString() { return "minecraft:" + name; }
}
