// Stand-in for GeckoLib's GeoEntityRenderer (animation library, not on Maven Central): fills the render state and runs the entity's controllers each frame; drawing is not rebuilt.
package com.geckolib.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.DataTickets;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.GeoRenderer;
import com.geckolib.renderer.layer.GeoRenderLayer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable, R extends EntityRenderState & GeoRenderState>
        extends EntityRenderer<T, R> implements GeoRenderer<T, Void, R> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T, Void, R>> layers = new ArrayList<>();
    protected float scale = 1;

    /** The state the renderer fills: an entity state that also carries GeckoLib data. */
    public static class GeoEntityRenderState extends EntityRenderState implements GeoRenderState {
        private final Map<DataTicket<?>, Object> data = new HashMap<>();

        @Override public <D> void addGeckolibData(DataTicket<D> ticket, D value) { data.put(ticket, value); }
        @SuppressWarnings("unchecked") @Override public <D> D getGeckolibData(DataTicket<D> ticket) { return (D) data.get(ticket); }
    }

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override public GeoModel<T> getGeoModel() { return model; }
    public float getScale() { return scale; }
    public List<GeoRenderLayer<T, Void, R>> getRenderLayers() { return layers; }

    public GeoEntityRenderer<T, R> withScale(float scale) { this.scale = scale; return this; }
    public GeoEntityRenderer<T, R> withRenderLayer(GeoRenderLayer<T, Void, R> layer) { layers.add(layer); return this; }

    @SuppressWarnings("unchecked")
    @Override public R createRenderState() { return (R) new GeoEntityRenderState(); }

    /** Moving means a horizontal speed above a hundredth of a block per tick; the model may add its own data. */
    @Override
    public void extractRenderState(T entity, R state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.addGeckolibData(DataTickets.PARTIAL_TICK, partialTick);
        state.addGeckolibData(DataTickets.IS_MOVING, entity.getDeltaMovement().horizontalDistanceSqr() > 1.0E-4);
        model.addAdditionalStateData(entity, null, state);
    }

    @Override
    public R render(T entity, float partialTick) {
        R state = super.render(entity, partialTick);
        // Controllers only pick their clips here and no bone is posed from them, whereas GeckoLib
        // applies the keyframes to the bones before drawing.
        entity.getAnimatableInstanceCache().getManagerForId(entity.getId()).getAnimationControllers().values()
                .forEach(controller -> process(controller, entity, state, model));
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <A extends GeoAnimatable> void process(com.geckolib.animation.AnimationController<?> controller, A entity,
            GeoRenderState state, GeoModel<A> model) {
        ((com.geckolib.animation.AnimationController<A>) controller).process(entity, state, model);
    }
}
