// Stand-in for Minecraft's ClientboundSystemChatPacket (host engine, not on Maven Central): a message for the chat or the action bar.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientPacketListener> {
    @Override public void handle(ClientPacketListener listener) { listener.handleSystemChat(this); }
}
