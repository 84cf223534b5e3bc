// Stand-in for Minecraft's LootParams (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;

public record LootParams(ServerLevel level, Map<ContextKey<?>, Object> params) {
    public static final class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> params = new HashMap<>();

        public Builder(ServerLevel level) { this.level = level; }

        public <T> Builder withParameter(ContextKey<T> key, T value) { params.put(key, value); return this; }

        /**
         * Only missing required keys are checked here; the game's builder also rejects parameters
         * that the set does not allow.
         */
        public LootParams create(ContextKeySet set) {
            for (ContextKey<?> key : set.required())
                if (!params.containsKey(key)) throw new IllegalArgumentException("Missing loot parameter " + key.name());
            return new LootParams(level, Map.copyOf(params));
        }
    }
}
