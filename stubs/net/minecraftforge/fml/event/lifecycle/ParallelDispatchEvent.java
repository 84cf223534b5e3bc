// Stand-in for Forge's ParallelDispatchEvent (loader, not on Maven Central): a setup event whose queued work runs after its listeners.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public abstract class ParallelDispatchEvent {
    private final List<Runnable> work = new ArrayList<>();

    /** Queued work runs on the main thread once every listener has seen the event. */
    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        work.add(runnable);
        // Completes at once, before the work has run, unlike Forge.
        return CompletableFuture.completedFuture(null);
    }

    public void runEnqueuedWork() { work.forEach(Runnable::run); }
}
