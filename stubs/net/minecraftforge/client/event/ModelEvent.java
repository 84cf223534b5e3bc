// Stand-in for Forge's ModelEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraftforge.client.model.geometry.IGeometryLoader;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ModelEvent {
    public record RegisterGeometryLoaders(Map<Identifier, IGeometryLoader> loaders) {
        public static final EventBus<RegisterGeometryLoaders> BUS = EventBus.create(RegisterGeometryLoaders.class);

        public void register(Identifier id, IGeometryLoader loader) { loaders.put(id, loader); }
    }

    private ModelEvent() {}
}
