// Stand-in for Forge's FMLCommonSetupEvent (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class FMLCommonSetupEvent {
    private final List<Runnable> work = new ArrayList<>();

    public static EventBus<FMLCommonSetupEvent> getBus(BusGroup group) { return group.bus(FMLCommonSetupEvent.class); }

    /** Queued work runs on the main thread once every listener has seen the event. */
    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        work.add(runnable);
        return CompletableFuture.completedFuture(null);
    }

    public List<Runnable> enqueuedWork() { return work; }
}
