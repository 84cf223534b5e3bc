// Stand-in for Minecraft's ServerboundInteractPacket (host engine, not on Maven Central): the player used its held item on an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

public record ServerboundInteractPacket(int entityId, InteractionHand hand) implements Packet<ServerGamePacketListenerImpl> {
    @Override
    public void handle(ServerGamePacketListenerImpl listener) {
        var player = listener.player;
        if (player.level().getEntity(entityId) instanceof LivingEntity target && player.distanceToSqr(target) < 36 * 36) {
            var stack = player.getItemInHand(hand);
            // Only the item acts; Minecraft asks the entity first.
            if (!stack.isEmpty()) stack.getItem().interactLivingEntity(stack, player, target, hand);
        }
    }
}
