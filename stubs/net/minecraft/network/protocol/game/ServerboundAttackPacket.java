// Stand-in for Minecraft's ServerboundAttackPacket (host engine, not on Maven Central): the player hit an entity with its held item.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

public record ServerboundAttackPacket(int entityId) implements Packet<ServerGamePacketListenerImpl> {
    /** Damage is the player's attack damage with the held item's modifiers. */
    @Override
    public void handle(ServerGamePacketListenerImpl listener) {
        var player = listener.player;
        if (!(player.level().getEntity(entityId) instanceof LivingEntity target) || player.distanceToSqr(target) > 36) return;
        var modifiers = player.getMainHandItem().get(net.minecraft.core.component.DataComponents.ATTRIBUTE_MODIFIERS);
        double base = player.getAttributeValue(Attributes.ATTACK_DAMAGE);
        float damage = (float) (modifiers == null ? base : modifiers.compute(Attributes.ATTACK_DAMAGE, base, EquipmentSlot.MAINHAND));
        // Ignores cooldown, critical hits and enchantments, which Minecraft's attack applies.
        target.hurtServer(player.level(), player.damageSources().playerAttack(player), damage);
    }
}
