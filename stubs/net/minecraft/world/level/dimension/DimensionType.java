// Stand-in for Minecraft's DimensionType (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.dimension;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record DimensionType() {
    public Optional<Identifier> defaultClock() { return Optional.of(Identifier.withDefaultNamespace("overworld")); }
}
