// Stand-in for Forge's RenderAvatarEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

public final class RenderAvatarEvent {
    /** Posted before a player avatar is drawn; cancelling hides it. */
    public record Pre(AvatarRenderState getState) {
        public static final CancellableEventBus<Pre> BUS = CancellableEventBus.create(Pre.class);
    }

    private RenderAvatarEvent() {}
}
