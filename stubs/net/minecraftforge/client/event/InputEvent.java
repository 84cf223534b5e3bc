// Stand-in for Forge's InputEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public final class InputEvent {
    /** Posted for a mouse wheel turn; cancelling keeps the hotbar where it is. */
    public record MouseScrollingEvent(double getDeltaX, double getDeltaY) {
        public static final CancellableEventBus<MouseScrollingEvent> BUS = CancellableEventBus.create(MouseScrollingEvent.class);
    }

    private InputEvent() {}
}
