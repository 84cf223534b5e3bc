// Stand-in for Minecraft's Holder (host engine, not on Maven Central): plain behaviour.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    default boolean is(TagKey<T> tag) { return false; }

    static <T> Holder<T> direct(T value) { return () -> value; }

    /** A registered entry: its key, its value and the registry that knows its tags. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;
        private final T value;

        public Reference(Registry<T> owner, ResourceKey<T> key, T value) {
            this.owner = owner;
            this.key = key;
            this.value = value;
        }

        @Override public T value() { return value; }
        public ResourceKey<T> key() { return key; }
        @Override public boolean is(TagKey<T> tag) { return owner.isInTag(tag, key.identifier()); }
        @Override public String toString() { return "Reference{" + key + "}"; }
    }
}
