// Stand-in for Minecraft's ContextKeySet (host engine, not on Maven Central): plain behaviour.
package net.minecraft.util.context;

import java.util.Set;

public record ContextKeySet(Set<ContextKey<?>> required) {
}
