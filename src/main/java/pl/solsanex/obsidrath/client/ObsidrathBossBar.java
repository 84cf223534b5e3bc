/*
 * Replaces the vanilla boss bar when the bar's name is the translatable key
 * bossbar.obsidrath.name, drawing a framed texture with an energy fill and an HP readout. The
 * event handler and draw both derive height from barWidth in the 1940 by 310 proportion of the
 * frame region, so the row spacing matches what is drawn.
 */
package pl.solsanex.obsidrath.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "obsidrath", value = Dist.CLIENT)
public final class ObsidrathBossBar {
  static int verifiedFrames;
  private static final Identifier FRAME = Identifier.fromNamespaceAndPath("obsidrath", "textures/gui/boss_frame.png");
  private static final Identifier ENERGY = Identifier.fromNamespaceAndPath("obsidrath", "textures/gui/boss_energy.png");

  public static boolean isOurs(Component name) {
    return name.getContents() instanceof TranslatableContents contents
      && contents.getKey().equals("bossbar.obsidrath.name");
  }

  @SubscribeEvent
  public static boolean replace(CustomizeGuiOverlayEvent.BossEventProgress event) {
    if (isOurs(event.getBossEvent().getName())) {
      int width = barWidth(event.getGuiGraphics().guiWidth());
      // The spacing is the frame height plus 5: at width 140, 140 * 310 / 1940 rounds to 22,
      // giving 27.
      event.setIncrement(Math.round(width * 310.0F / 1940.0F) + 5);
      draw(event.getGuiGraphics(), event.getY(), event.getBossEvent());
      return true; // cancels the vanilla bar
    }
    return false;
  }

  public static void draw(GuiGraphicsExtractor graphics, int y, BossEvent boss) {
    if (Boolean.getBoolean("obsidrath.verifyClient")) verifiedFrames++;
    Minecraft mc = Minecraft.getInstance();
    int width = barWidth(graphics.guiWidth());
    int height = Math.round(width * 310.0F / 1940.0F);
    int left = (graphics.guiWidth() - width) / 2;
    int top = Math.max(2, y - 8);
    float progress = Mth.clamp(boss.getProgress(), 0.0F, 1.0F);
    graphics.blit(RenderPipelines.GUI_TEXTURED, FRAME, left, top, 20, 230, width, height, 1940, 310, 1983, 793);
    // The energy band spans 230..1715 of the frame's 1940 width and 169..229 of its 310 height. At
    // width 140 and height 22 it is 107 wide and 4 high, so filled = round(107 * progress).
    int x0 = left + Math.round(width * 230.0F / 1940.0F);
    int x1 = left + Math.round(width * 1715.0F / 1940.0F);
    int y0 = top + Math.round(height * 169.0F / 310.0F);
    int y1 = top + Math.round(height * 229.0F / 310.0F);
    int filled = Math.round((x1 - x0) * progress);
    // The source width shrinks with progress, so the left part of the energy texture is shown at
    // its own scale instead of the whole texture being squeezed.
    if (filled > 0) graphics.blit(RenderPipelines.GUI_TEXTURED, ENERGY, x0, y0, 0, 0,
      filled, y1 - y0, Math.max(1, Math.round(2172.0F * progress)), 724, 2172, 724);
    // The HP readout comes only from the clamped progress scaled to 1500; the text scale is band
    // height / 9, capped at 0.65.
    int hp = Math.round(progress * 1500.0F);
    float scale = Math.min(0.65F, (y1 - y0) / 9.0F);
    graphics.pose().pushMatrix();
    graphics.pose().translate((x0 + x1) / 2.0F, (y0 + y1) / 2.0F);
    graphics.pose().scale(scale, scale);
    graphics.centeredText(mc.font, hp + " / 1500 HP", 0, -mc.font.lineHeight / 2, 0xFFFFFFFF);
    graphics.pose().popMatrix();
  }

  /**
   * Caps the width at 140 and keeps an 8-pixel margin on each side of narrow screens.
   */
  static int barWidth(int screenWidth) { return Math.min(140, screenWidth - 16); }

}
