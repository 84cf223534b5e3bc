/*
 * Registers GeckoLib renderers for the boss and ghost entities and defines their models, which
 * resolve geometry, animation and texture identifiers in the obsidrath namespace. Both renderers
 * add GeckoLib's automatic glow layer. Only when the obsidrath.verifyClient system property is set
 * does each model count frames or force the moving flag for certain BossClientCheck preview names.
 */
package pl.solsanex.obsidrath.client;

import com.geckolib.constant.DataTickets;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.GeoEntityRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.layer.builtin.AutoGlowingGeoLayer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import pl.solsanex.obsidrath.ObsidianGhost;
import pl.solsanex.obsidrath.Obsidrath;
import pl.solsanex.obsidrath.ObsidrathBoss;

@Mod.EventBusSubscriber(modid = "obsidrath", value = Dist.CLIENT)
public final class ObsidrathClient {
  @SubscribeEvent
  public static void register(EntityRenderersEvent.RegisterRenderers event) {
    event.registerEntityRenderer(Obsidrath.BOSS.get(), Renderer::new);
    event.registerEntityRenderer(Obsidrath.GHOST.get(), GhostRenderer::new);
  }

  /**
   * Geometry and animation share the bare identifier "obsidrath", while the texture uses a full
   * path.
   */
  public static final class Model extends GeoModel<ObsidrathBoss> {
    public Identifier getModelResource(GeoRenderState state) {
      return id("obsidrath");
    }

    @Override
    public Identifier getAnimationResource(ObsidrathBoss boss) {
      return id("obsidrath");
    }

    public Identifier getTextureResource(GeoRenderState state) {
      return id("textures/entity/obsidrath.png");
    }

    @Override
    public void addAdditionalStateData(ObsidrathBoss animatable, Object relatedObject,
        GeoRenderState target) {
      // The moving flag is set only under verification and only when the preview name is walk or
      // run, so movement-driven animation plays even though the boss stands still.
      if (Boolean.getBoolean("obsidrath.verifyClient")
          && (BossClientCheck.previewName().equals("walk") || BossClientCheck.previewName().equals("run")))
        target.addGeckolibData(DataTickets.IS_MOVING, true);
    }
  }

  public static final class Renderer<R extends EntityRenderState & GeoRenderState>
      extends GeoEntityRenderer<ObsidrathBoss, R> {
    /**
     * Renders the model at 0.65 scale with a 1.4 shadow radius and GeckoLib's auto-glowing layer
     * on top.
     */
    public Renderer(EntityRendererProvider.Context context) {
      super(context, new Model());
      withScale(0.65F);
      shadowRadius = 1.4F;
      withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    /**
     * A zero maximum death rotation keeps the dying boss from being tipped over.
     */
    protected float getDeathMaxRotation(GeoRenderState state) {
      return 0.0F;
    }
  }

  private static Identifier id(String path) {
    return Identifier.fromNamespaceAndPath("obsidrath", path);
  }

  public static final class GhostModel extends GeoModel<ObsidianGhost> {
    /**
     * Counts calls to addAdditionalStateData, but only when the verification property is set.
     */
    static int verifiedFrames;

    public Identifier getModelResource(GeoRenderState state) {
      return id("obsidian_ghost");
    }

    @Override
    public Identifier getAnimationResource(ObsidianGhost ghost) {
      return id("obsidian_ghost");
    }

    public Identifier getTextureResource(GeoRenderState state) {
      return id("textures/entity/obsidian_ghost.png");
    }

    @Override
    public void addAdditionalStateData(ObsidianGhost ghost, Object relatedObject, GeoRenderState target) {
      if (Boolean.getBoolean("obsidrath.verifyClient")) {
        verifiedFrames++;
        // Unlike the boss model, this one forces the moving flag only for walk, not run.
        if (BossClientCheck.previewName().equals("walk")) target.addGeckolibData(DataTickets.IS_MOVING, true);
      }
    }
  }

  public static final class GhostRenderer<R extends EntityRenderState & GeoRenderState>
      extends GeoEntityRenderer<ObsidianGhost, R> {
    public GhostRenderer(EntityRendererProvider.Context context) {
      super(context, new GhostModel());
      // The ghost keeps default scale and casts a much smaller shadow than the boss.
      shadowRadius = 0.25F;
      withRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    protected float getDeathMaxRotation(GeoRenderState state) {
      return 0.0F;
    }
  }
}
