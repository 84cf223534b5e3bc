// Stand-in for Minecraft's DamageSource (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public record DamageSource(Holder<DamageType> type, Entity getDirectEntity, Entity getEntity) {
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }
}
