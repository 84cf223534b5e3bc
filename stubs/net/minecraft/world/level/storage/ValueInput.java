// Stand-in for Minecraft's ValueInput (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.Set;

public interface ValueInput {
    int getIntOr(String key, int defaultValue);

    long getLongOr(String key, long defaultValue);

    boolean getBooleanOr(String key, boolean defaultValue);

    String getStringOr(String key, String defaultValue);

    float getFloatOr(String key, float defaultValue);

    double getDoubleOr(String key, double defaultValue);

    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    Optional<String> getString(String key);

    Set<String> keySet();
}
