// Stand-in for Minecraft's ClientboundBossEventPacket (host engine, not on Maven Central): adds, updates or removes a client boss bar.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.BossEvent;

public record ClientboundBossEventPacket(UUID id, Component name, float progress, BossEvent.BossBarColor color, boolean remove)
        implements Packet<ClientPacketListener> {
    @Override public void handle(ClientPacketListener listener) { listener.handleBossUpdate(this); }
}
