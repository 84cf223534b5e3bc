// Stand-in for Minecraft's ContextKey (host engine, not on Maven Central): plain behaviour.
package net.minecraft.util.context;

public record ContextKey<T>(String name) {
}
