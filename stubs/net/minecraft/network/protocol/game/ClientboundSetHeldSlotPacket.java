// Stand-in for Minecraft's ClientboundSetHeldSlotPacket (host engine, not on Maven Central): selects a hotbar slot on the client.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetHeldSlotPacket(int slot) implements Packet<ClientPacketListener> {
    @Override public void handle(ClientPacketListener listener) { listener.handleSetHeldSlot(this); }
}
