// Stand-in for Forge's DeferredRegister (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;

/** Collects suppliers; the loader calls registerAll for its registry once the register is attached to a mod bus. */
public final class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final String namespace;
    private final Map<RegistryObject<?>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registry, String namespace) {
        return new DeferredRegister<>(registry, namespace);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register new entries after the registry is filled");
        RegistryObject<I> object = new RegistryObject<>(Identifier.fromNamespaceAndPath(namespace, name));
        // A repeated name is not refused here, because RegistryObject defines no equals and each
        // call makes a new key; Forge's DeferredRegister throws on a duplicate name.
        entries.put(object, supplier);
        return object;
    }

    public ResourceKey<T> key(String name) {
        return ResourceKey.create(registry, Identifier.fromNamespaceAndPath(namespace, name));
    }

    public void register(BusGroup bus) { bus.attach(this); }

    public ResourceKey<? extends Registry<T>> registryKey() { return registry; }

    /** Creates and registers every entry, in registration order. */
    @SuppressWarnings("unchecked")
    public void registerAll() {
        Registry<T> target = BuiltInRegistries.registry(registry);
        registered = true;
        entries.forEach((object, supplier) -> {
            T value = supplier.get();
            target.register(object.getId(), value);
            ((RegistryObject<T>) object).bind(value);
        });
    }
}
