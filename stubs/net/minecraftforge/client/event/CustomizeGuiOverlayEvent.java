// Stand-in for Forge's CustomizeGuiOverlayEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.BossEvent;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public final class CustomizeGuiOverlayEvent {
    /** Posted for each boss bar the HUD draws; cancelling skips the vanilla bar, the increment spaces the next one. */
    public static final class BossEventProgress {
        public static final CancellableEventBus<BossEventProgress> BUS = CancellableEventBus.create(BossEventProgress.class);
        private final GuiGraphicsExtractor graphics;
        private final BossEvent bossEvent;
        private final int x, y;
        private int increment;

        public BossEventProgress(GuiGraphicsExtractor graphics, BossEvent bossEvent, int x, int y, int increment) {
            this.graphics = graphics;
            this.bossEvent = bossEvent;
            this.x = x;
            this.y = y;
            this.increment = increment;
        }

        public GuiGraphicsExtractor getGuiGraphics() { return graphics; }
        public BossEvent getBossEvent() { return bossEvent; }
        public int getX() { return x; }
        public int getY() { return y; }
        public int getIncrement() { return increment; }
        public void setIncrement(int increment) { this.increment = increment; }
    }

    private CustomizeGuiOverlayEvent() {}
}
