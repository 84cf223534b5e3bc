// Stand-in for Minecraft's ValueOutput (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    <T> void store(String key, Codec<T> codec, T value);

    // A nested output written under the key.
    ValueOutput child(String key);

    void discard(String key);
}
