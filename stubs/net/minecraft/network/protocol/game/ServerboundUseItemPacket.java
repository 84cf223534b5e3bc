// Stand-in for Minecraft's ServerboundUseItemPacket (host engine, not on Maven Central): the player used its held item in the air.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;

public record ServerboundUseItemPacket(InteractionHand hand) implements Packet<ServerGamePacketListenerImpl> {
    @Override
    public void handle(ServerGamePacketListenerImpl listener) {
        var player = listener.player;
        var stack = player.getItemInHand(hand);
        if (!stack.isEmpty()) stack.getItem().use(player.level(), player, hand);
    }
}
