// Stand-in for Minecraft's EntityRenderDispatcher (host engine, not on Maven Central): the renderer of each entity type, made from the registered providers.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();

    public EntityRenderDispatcher(Map<EntityType<?>, EntityRendererProvider<?>> providers, EntityRendererProvider.Context context) {
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<T, ?> getRenderer(T entity) { return (EntityRenderer<T, ?>) renderers.get(entity.getType()); }

    /** Renders the entity for one frame; false when its type has no renderer. */
    public boolean render(Entity entity, float partialTick) {
        EntityRenderer<Entity, ?> renderer = getRenderer(entity);
        if (renderer == null) return false;
        renderer.render(entity, partialTick);
        return true;
    }
}
