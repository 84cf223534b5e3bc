// Stand-in for Minecraft's ClientPacketListener (host engine, not on Maven Central): the client end of the connection.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetCameraPacket;
import net.minecraft.network.protocol.game.ClientboundSetHeldSlotPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;

public class ClientPacketListener implements PacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
        connection.setListener(this);
    }

    public Connection getConnection() { return connection; }
    @Override public void execute(Runnable task) { minecraft.execute(task); }

    /** Sends a command line (without its slash) to the server. */
    public void sendCommand(String command) { connection.send(new ServerboundChatCommandPacket(command)); }

    public void handleSetHeldSlot(ClientboundSetHeldSlotPacket packet) { minecraft.player.getInventory().setSelectedSlot(packet.slot()); }
    /**
     * A message that is not for the action bar is dropped in this stub; Minecraft adds it to the
     * chat window.
     */
    public void handleSystemChat(ClientboundSystemChatPacket packet) { if (packet.overlay()) minecraft.gui.setOverlayMessage(packet.content()); }
    public void handleBossUpdate(ClientboundBossEventPacket packet) { minecraft.gui.hud().getBossOverlay().update(packet); }

    public void handleSetCamera(ClientboundSetCameraPacket packet) {
        minecraft.setCameraEntity(packet.entityId() == minecraft.player.getId() ? minecraft.player : minecraft.level.getEntity(packet.entityId()));
    }
}
