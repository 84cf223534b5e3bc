// Stand-in for Forge's BusGroup (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A mod's own event buses, one per event type, plus the deferred registers attached to it. */
public final class BusGroup {
    private final String name;
    private final Map<Class<?>, EventBus<?>> buses = new ConcurrentHashMap<>();
    private final List<Object> attached = new ArrayList<>();

    private BusGroup(String name) { this.name = name; }

    public static BusGroup create(String name) { return new BusGroup(name); }

    @SuppressWarnings("unchecked")
    public <T> EventBus<T> bus(Class<T> type) { return (EventBus<T>) buses.computeIfAbsent(type, t -> new EventBus<>()); }

    public void attach(Object register) { attached.add(register); }
    public List<Object> attached() { return List.copyOf(attached); }
    public String name() { return name; }
}
