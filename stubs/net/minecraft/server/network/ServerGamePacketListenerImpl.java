// Stand-in for Minecraft's ServerGamePacketListenerImpl (host engine, not on Maven Central): a player's server-side connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements PacketListener {
    private final MinecraftServer server;
    private final Connection connection;
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.connection = connection;
        this.player = player;
        connection.setListener(this);
    }

    public void send(Packet<?> packet) { connection.send(packet); }
    public Connection getConnection() { return connection; }
    public MinecraftServer server() { return server; }
    @Override public void execute(Runnable task) { server.execute(task); }

    /** Ticks the player, as the server does for every connected client each tick. */
    public void tick() { if (!player.isRemoved()) player.doTick(); }
}
