// Stand-in for DataFixerUpper's DynamicOps (Mojang library, not on Maven Central): small working replacement.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

// Reads and writes a tree of values of type T. Map keys are plain strings.
public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createInt(int value);

    T createLong(long value);

    T createFloat(float value);

    T createDouble(double value);

    T createBoolean(boolean value);

    T createMap(Map<String, T> entries);

    T createList(List<T> elements);

    default T emptyMap() {
        return createMap(Map.of());
    }

    default T emptyList() {
        return createList(List.of());
    }

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    // Entries in the map's own order.
    DataResult<Map<String, T>> getMapValues(T input);

    DataResult<List<T>> getList(T input);
}
