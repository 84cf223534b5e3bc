// Stand-in for Forge's CustomPayloadEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

/**
 * This context holds only the sender; Forge's context also queues work and marks packets handled.
 */
public final class CustomPayloadEvent {
    /** The receiving side of a message: the sending player on the server, null on the client. */
    public record Context(ServerPlayer getSender) {}

    private CustomPayloadEvent() {}
}
