// Stand-in for Forge's LivingDeathEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

/** Posted when a living entity dies; cancelling keeps it alive. */
public record LivingDeathEvent(LivingEntity getEntity, DamageSource getSource) {
    public static final CancellableEventBus<LivingDeathEvent> BUS = CancellableEventBus.create(LivingDeathEvent.class);
}
