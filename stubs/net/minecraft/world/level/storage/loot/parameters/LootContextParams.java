// Stand-in for Minecraft's LootContextParams (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    public static final ContextKey<Entity> THIS_ENTITY = new ContextKey<>("this_entity");
    public static final ContextKey<Vec3> ORIGIN = new ContextKey<>("origin");
    public static final ContextKey<DamageSource> DAMAGE_SOURCE = new ContextKey<>("damage_source");

    private LootContextParams() {}
}
