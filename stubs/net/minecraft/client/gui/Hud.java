// Stand-in for Minecraft's Hud (host engine, not on Maven Central): the in-game HUD pass: hotbar, selected item name, boss bars.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class Hud {
    private static final Identifier HOTBAR = Identifier.withDefaultNamespace("hud/hotbar");
    private static final Identifier SELECTION = Identifier.withDefaultNamespace("hud/hotbar_selection");
    private final Minecraft minecraft;
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();

    public Hud(Minecraft minecraft) { this.minecraft = minecraft; }

    public BossHealthOverlay getBossOverlay() { return bossOverlay; }

    public void extract(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        if (minecraft.player == null) return;
        extractItemHotbar(graphics, delta);
        extractSelectedItemName(graphics);
        bossOverlay.extract(graphics);
    }

    public void extractItemHotbar(GuiGraphicsExtractor graphics, DeltaTracker delta) {
        int left = graphics.guiWidth() / 2 - 91, top = graphics.guiHeight() - 22;
        graphics.blit(RenderPipelines.GUI_TEXTURED, HOTBAR, left, top, 0, 0, 182, 22, 182, 22);
        graphics.blit(RenderPipelines.GUI_TEXTURED, SELECTION, left - 1 + minecraft.player.getInventory().getSelectedSlot() * 20,
                top - 1, 0, 0, 24, 23, 24, 23);
    }

    /**
     * The name is drawn on every frame while the stack is not empty in this stub, whereas
     * Minecraft shows it only for a short time after the held item changes and then fades it.
     */
    public void extractSelectedItemName(GuiGraphicsExtractor graphics) {
        var stack = minecraft.player.getInventory().getSelectedItem();
        if (!stack.isEmpty())
            graphics.centeredText(minecraft.font, net.minecraft.network.chat.Component.translatable(stack.getItem().getDescriptionId()),
                    graphics.guiWidth() / 2, graphics.guiHeight() - 59, -1);
    }
}
