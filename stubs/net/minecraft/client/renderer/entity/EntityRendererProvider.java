// Stand-in for Minecraft's EntityRendererProvider (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client.renderer.entity;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    record Context(ResourceManager getResourceManager) {}
}
