// Stand-in for Forge's EventBus (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

/** Listeners run in the order they were added; on a cancellable bus a listener returning true stops the post. */
public class EventBus<T> {
    protected final List<Predicate<T>> listeners = new CopyOnWriteArrayList<>();

    public static <T> EventBus<T> create(Class<T> type) { return new EventBus<>(); }

    public void addListener(Consumer<T> listener) {
        listeners.add(event -> { listener.accept(event); return false; });
    }

    /** Returns true when a listener cancelled the event. */
    public boolean post(T event) {
        // Listeners run in the order they were added; Forge also orders them by priority.
        for (Predicate<T> listener : listeners)
            if (listener.test(event)) return true;
        return false;
    }
}
