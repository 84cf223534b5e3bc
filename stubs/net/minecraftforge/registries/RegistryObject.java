// Stand-in for Forge's RegistryObject (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

/** Holds an entry's id; get() works once the loader has run its deferred register. */
public final class RegistryObject<T> implements Supplier<T> {
    private final Identifier id;
    private T value;

    RegistryObject(Identifier id) { this.id = id; }

    void bind(T registered) { value = registered; }

    @Override
    public T get() {
        // Forge's RegistryObject throws NullPointerException here instead.
        if (value == null) throw new IllegalStateException("Registry object not present: " + id);
        return value;
    }

    public boolean isPresent() { return value != null; }
    public Identifier getId() { return id; }
}
