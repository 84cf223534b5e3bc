// Stand-in for Forge's EntityItemPickupEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;

/** Posted before a player picks up an item; cancelling leaves the item on the ground. */
public record EntityItemPickupEvent(Player getEntity, ItemEntity getItem) {
    public static final CancellableEventBus<EntityItemPickupEvent> BUS = CancellableEventBus.create(EntityItemPickupEvent.class);
}
