// Stand-in for Forge's TickEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class TickEvent {
    public static final class ServerTickEvent {
        /** Posted after each server tick. */
        public record Post(MinecraftServer server) {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }

    public static final class ClientTickEvent {
        /** Posted after each client tick. */
        public record Post() {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);
        }
    }

    public static final class RenderTickEvent {
        /** Posted before each frame is rendered. */
        public record Pre(float partialTick) {
            public static final EventBus<Pre> BUS = EventBus.create(Pre.class);
        }
    }

    private TickEvent() {}
}
