// Stand-in for Minecraft's MultiPlayerGameMode (host engine, not on Maven Central): sends the player's actions to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ServerboundAttackPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) { this.connection = connection; }

    /** Uses the held item on the entity: the item answers on the client, the server does the work. */
    public InteractionResult interact(Player player, Entity entity, EntityHitResult hit, InteractionHand hand) {
        connection.getConnection().send(new ServerboundInteractPacket(entity.getId(), hand));
        var stack = player.getItemInHand(hand);
        return entity instanceof LivingEntity living && !stack.isEmpty()
                ? stack.getItem().interactLivingEntity(stack, player, living, hand) : InteractionResult.PASS;
    }

    public void attack(Player player, Entity target) { connection.getConnection().send(new ServerboundAttackPacket(target.getId())); }

    /**
     * Always SUCCESS without asking the item, unlike Minecraft, which runs the item's use on the
     * client.
     */
    public InteractionResult useItem(Player player, InteractionHand hand) {
        connection.getConnection().send(new ServerboundUseItemPacket(hand));
        return InteractionResult.SUCCESS;
    }
}
