// Stand-in for Minecraft's StateDefinition (host engine, not on Maven Central): a block's properties by name.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final List<Property<?>> properties;

    public StateDefinition(O owner, List<Property<?>> properties) { this.properties = List.copyOf(properties); }

    public Property<?> getProperty(String name) {
        return properties.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }
}
