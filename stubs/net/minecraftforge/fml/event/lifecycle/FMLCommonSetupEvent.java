// Stand-in for Forge's FMLCommonSetupEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public static EventBus<FMLCommonSetupEvent> getBus(BusGroup group) { return group.bus(FMLCommonSetupEvent.class); }
}
