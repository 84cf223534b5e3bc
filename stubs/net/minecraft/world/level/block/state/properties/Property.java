// Stand-in for Minecraft's Property (host engine, not on Maven Central): a named property with its allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

public record Property<T>(String getName, List<String> values) {
    public Optional<String> getValue(String value) { return values.contains(value) ? Optional.of(value) : Optional.empty(); }
}
