// Stand-in for Minecraft's ClientboundSetCameraPacket (host engine, not on Maven Central): the entity the client views from.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetCameraPacket(int entityId) implements Packet<ClientPacketListener> {
    @Override public void handle(ClientPacketListener listener) { listener.handleSetCamera(this); }
}
