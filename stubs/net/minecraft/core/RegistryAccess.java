// Stand-in for Minecraft's RegistryAccess (host engine, not on Maven Central): the built-in registries plus the server's data-driven ones.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<Identifier, Registry<?>> registries = new HashMap<>();

    public RegistryAccess() { BuiltInRegistries.all().forEach(r -> registries.put(r.key().identifier(), r)); }

    /**
     * Minecraft's RegistryAccess cannot gain registries; here add replaces any registry under the
     * same key, built-ins included.
     */
    public <T> Registry<T> add(ResourceKey<? extends Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        registries.put(key.identifier(), registry);
        return registry;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = registries.get(key.identifier());
        if (registry == null) throw new IllegalStateException("Missing registry " + key.identifier());
        return (Registry<T>) registry;
    }
}
