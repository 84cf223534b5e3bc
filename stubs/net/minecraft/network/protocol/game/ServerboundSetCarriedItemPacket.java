// Stand-in for Minecraft's ServerboundSetCarriedItemPacket (host engine, not on Maven Central): the hotbar slot the client selected.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ServerboundSetCarriedItemPacket(int slot) implements Packet<ServerGamePacketListenerImpl> {
    @Override
    public void handle(ServerGamePacketListenerImpl listener) {
        if (slot >= 0 && slot < 9) listener.player.getInventory().setSelectedSlot(slot);
    }
}
