// Stand-in for Minecraft's OptionInstance (host engine, not on Maven Central): plain behaviour.
package net.minecraft.client;

public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) { this.value = value; }

    public T get() { return value; }
    /**
     * Any value is stored; the real one validates it and calls its update callback.
     */
    public void set(T value) { this.value = value; }
}
