/*
 * Draws the nine-skill hotbar shown during possession, reading the selected slot, per-skill
 * cooldowns and the action state from ControlClient. Each call increments verifiedFrames, which
 * the client check requires to reach 100.
 */
package pl.solsanex.obsidrath.client;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import pl.solsanex.obsidrath.BossMove;
import pl.solsanex.obsidrath.ObsidrathBoss;

public final class ControlHud {
  public static int verifiedFrames;

  private static Identifier texture(String name) {
    return Identifier.fromNamespaceAndPath("obsidrath", "textures/gui/control/" + name + ".png");
  }


  public static void draw(GuiGraphicsExtractor g) {
    verifiedFrames++;
    // The 182-pixel strip is centred (half width 91) and sits 22 pixels above the bottom; slot i
    // starts at left + 3 + 20 * i, so slot 8 is at left + 163.
    int left = g.guiWidth() / 2 - 91, top = g.guiHeight() - 22;
    g.blit(RenderPipelines.GUI_TEXTURED, texture("hotbar"), left, top, 0, 0, 182, 22, 182, 22);
    for (int i = 0; i < 9; i++) {
      int x = left + 3 + i * 20;
      // Each whole 32-pixel icon is scaled into a 16-pixel cell; BossMove needs at least nine
      // values.
      g.blit(RenderPipelines.GUI_TEXTURED, texture(BossMove.values()[i].name().toLowerCase(Locale.ROOT)), x, top + 3, 0, 0, 16, 16, 32, 32, 32, 32);
      int remaining = ControlClient.cooldown(i);
      if (ControlClient.action() != ObsidrathBoss.READY) g.fill(x, top + 3, x + 16, top + 19, 0x880E0718);
      if (remaining > 0) {
        // Shading grows upward in proportion to the remaining ticks, at least one pixel high; the
        // label rounds ticks up to seconds, so 21 shows 2 and 20 shows 1.
        int height = Math.max(1, Math.round(16.0F * remaining / ObsidrathBoss.CONTROL_COOLDOWN_TICKS));
        g.fill(x, top + 19 - height, x + 16, top + 19, 0xAA180A25);
        g.pose().pushMatrix();
        g.pose().translate(x + 12, top + 12);
        g.pose().scale(0.75F, 0.75F);
        g.centeredText(Minecraft.getInstance().font, Integer.toString((remaining + 19) / 20), 0, 0, -1);
        g.pose().popMatrix();
      }
    }
    g.blit(RenderPipelines.GUI_TEXTURED, texture("selection"), left - 1 + ControlClient.slot() * 20, top - 1, 0, 0, 24, 23, 24, 23);
    BossMove move = BossMove.values()[ControlClient.slot()];
    // The selected move's name is tinted, and a 2-pixel bar is drawn under its slot, whenever an
    // action or cooldown is nonzero.
    g.centeredText(Minecraft.getInstance().font, Component.translatable(
        "ability.obsidrath." + move.name().toLowerCase(Locale.ROOT)),
      g.guiWidth() / 2, top - 15, ControlClient.action() > 0 || ControlClient.cooldown() > 0 ? 0xFFC69BDA : -1);
    if (ControlClient.cooldown() > 0 || ControlClient.action() > 0) {
      int x = left + 3 + ControlClient.slot() * 20;
      g.fill(x, top + 17, x + 16, top + 19, 0xFFB178F0);
    }
  }

  private ControlHud() {}
}
