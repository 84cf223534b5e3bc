// Stand-in for Forge's CancellableEventBus (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.eventbus.api.bus;

import java.util.function.Predicate;

public final class CancellableEventBus<T> extends EventBus<T> {
    public static <T> CancellableEventBus<T> create(Class<T> type) { return new CancellableEventBus<>(); }

    /** A listener that returns true cancels the event. */
    public void addListener(Predicate<T> listener) { listeners.add(listener); }
}
