// Stand-in for Minecraft's EntityRenderer (host engine, not on Maven Central): fills a render state each frame; drawing is not rebuilt.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract S createRenderState();

    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.xo + (entity.getX() - entity.xo) * partialTick;
        state.y = entity.yo + (entity.getY() - entity.yo) * partialTick;
        state.z = entity.zo + (entity.getZ() - entity.zo) * partialTick;
        state.partialTick = partialTick;
    }

    /** One frame: the state is extracted and submitted. */
    public S render(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        submit(state);
        return state;
    }

    protected void submit(S state) {}

    public float shadowRadius() { return shadowRadius; }
}
