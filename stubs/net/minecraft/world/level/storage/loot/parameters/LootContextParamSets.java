// Stand-in for Minecraft's LootContextParamSets (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

import net.minecraft.util.context.ContextKeySet;

public final class LootContextParamSets {
    public static final ContextKeySet ENTITY = new ContextKeySet(Set.of(LootContextParams.THIS_ENTITY, LootContextParams.ORIGIN,
            LootContextParams.DAMAGE_SOURCE));

    private LootContextParamSets() {}
}
