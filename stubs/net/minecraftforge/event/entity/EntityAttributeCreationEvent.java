// Stand-in for Forge's EntityAttributeCreationEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.event.entity;

import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.eventbus.api.bus.EventBus;

public record EntityAttributeCreationEvent(Map<EntityType<?>, AttributeSupplier> suppliers) {
    public static final EventBus<EntityAttributeCreationEvent> BUS = EventBus.create(EntityAttributeCreationEvent.class);

    /**
     * Unlike Forge, a type that already has attributes does not throw here.
     */
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { suppliers.put(type, supplier); }
}
