// Stand-in for Forge's EntityRenderersEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class EntityRenderersEvent {
    public record RegisterRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        public static final EventBus<RegisterRenderers> BUS = EventBus.create(RegisterRenderers.class);

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            providers.put(type, provider);
        }
    }

    private EntityRenderersEvent() {}
}
