// Stand-in for Minecraft's ServerboundChatCommandPacket (host engine, not on Maven Central): a command typed by the player.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public record ServerboundChatCommandPacket(String command) implements Packet<ServerGamePacketListenerImpl> {
    @Override
    public void handle(ServerGamePacketListenerImpl listener) {
        listener.server().getCommands().performPrefixedCommand(listener.player.createCommandSourceStack(), command);
    }
}
