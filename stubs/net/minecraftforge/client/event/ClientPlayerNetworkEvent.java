// Stand-in for Forge's ClientPlayerNetworkEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ClientPlayerNetworkEvent {
    /** Posted when the client leaves a world. */
    public record LoggingOut() {
        public static final EventBus<LoggingOut> BUS = EventBus.create(LoggingOut.class);
    }

    private ClientPlayerNetworkEvent() {}
}
