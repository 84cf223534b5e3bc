// Stand-in for Minecraft's ModelDebugName (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client.resources.model;

@FunctionalInterface
public interface ModelDebugName {
    String debugName();
}
