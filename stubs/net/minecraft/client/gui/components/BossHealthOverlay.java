// Stand-in for Minecraft's BossHealthOverlay (host engine, not on Maven Central): the boss bars the server sent, drawn top-down.
package net.minecraft.client.gui.components;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.BossEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;

public class BossHealthOverlay {
    private static final Identifier BAR = Identifier.withDefaultNamespace("boss_bar/progress");
    private final Map<UUID, BossEvent> events = new LinkedHashMap<>();

    /** A boss bar as the client knows it. */
    public static final class LerpingBossEvent extends BossEvent {
        public LerpingBossEvent(UUID id, net.minecraft.network.chat.Component name, float progress, BossBarColor color) {
            super(id, name, color, BossBarOverlay.PROGRESS);
            // Progress is set at once; Minecraft's LerpingBossEvent eases the drawn bar toward it
            // over time.
            setProgress(progress);
        }
    }

    public Map<UUID, BossEvent> events() { return events; }

    public void update(ClientboundBossEventPacket packet) {
        if (packet.remove()) events.remove(packet.id());
        else events.put(packet.id(), new LerpingBossEvent(packet.id(), packet.name(), packet.progress(), packet.color()));
    }

    /** Posts the Forge event for each bar; a cancelled bar is not drawn, and the event's increment moves the next one down. */
    public void extract(GuiGraphicsExtractor graphics) {
        var font = Minecraft.getInstance().font;
        int y = 12, x = graphics.guiWidth() / 2 - 91;
        for (BossEvent event : events.values()) {
            var progress = new CustomizeGuiOverlayEvent.BossEventProgress(graphics, event, x, y, 10 + font.lineHeight);
            if (!CustomizeGuiOverlayEvent.BossEventProgress.BUS.post(progress)) {
                graphics.blit(RenderPipelines.GUI_TEXTURED, BAR, x, y, 0, 0, (int) (event.getProgress() * 182), 5, 182, 5);
                graphics.centeredText(font, event.getName(), graphics.guiWidth() / 2, y - 9, -1);
            }
            y += progress.getIncrement();
            if (y >= graphics.guiHeight() / 3) break;
        }
    }
}
