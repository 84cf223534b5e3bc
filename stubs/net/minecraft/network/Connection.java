// Stand-in for Minecraft's Connection (host engine, not on Maven Central): a netty handler, or one end of an in-memory local link.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection extends ChannelInboundHandlerAdapter {
    private final PacketFlow receiving;
    private Channel channel;
    private Connection peer;
    private PacketListener listener;

    public Connection(PacketFlow receiving) { this.receiving = receiving; }

    /** Links a client and a server connection in memory, as the integrated server does. */
    public static void connectLocal(Connection client, Connection server) {
        client.peer = server;
        server.peer = client;
    }

    @Override public void handlerAdded(ChannelHandlerContext context) { channel = context.channel(); }

    public void setListener(PacketListener listener) { this.listener = listener; }
    public PacketFlow getReceiving() { return receiving; }
    public boolean isConnected() { return peer != null || channel != null && channel.isOpen(); }
    /** Whether a game client (with the mod's channels) sits at the other end. */
    public boolean isRemotePresent() { return peer != null; }

    public void send(Packet<?> packet) {
        // With no peer and no channel the packet is dropped; Minecraft queues it until connected.
        if (peer != null) peer.receive(packet);
        else if (channel != null) channel.writeAndFlush(packet);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void receive(Packet packet) {
        if (listener != null) listener.execute(() -> packet.handle(listener));
    }
}
