// Stand-in for Forge's MovementInputUpdateEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.client.event;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.bus.EventBus;

/** Posted after the local player's movement input was read from the keys. */
public record MovementInputUpdateEvent(Player getEntity, ClientInput getInput) {
    public static final EventBus<MovementInputUpdateEvent> BUS = EventBus.create(MovementInputUpdateEvent.class);
}
