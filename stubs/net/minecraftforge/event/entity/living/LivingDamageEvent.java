// Stand-in for Forge's LivingDamageEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Posted when damage is about to be taken from health. */
public record LivingDamageEvent(LivingEntity getEntity, DamageSource getSource, float getAmount) {
    public static final EventBus<LivingDamageEvent> BUS = EventBus.create(LivingDamageEvent.class);
}
