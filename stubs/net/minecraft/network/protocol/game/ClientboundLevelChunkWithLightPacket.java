// Stand-in for Minecraft's ClientboundLevelChunkWithLightPacket (host engine, not on Maven Central): the stand-in client shares the server's blocks, so it carries nothing.
package net.minecraft.network.protocol.game;

import java.util.BitSet;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;

public record ClientboundLevelChunkWithLightPacket(LevelChunk chunk, LevelLightEngine light, BitSet skyLight, BitSet blockLight)
        implements Packet<ClientPacketListener> {
    /**
     * Empty body here; Minecraft loads the chunk on the client.
     */
    @Override public void handle(ClientPacketListener listener) {}
}
