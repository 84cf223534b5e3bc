// Stand-in for Minecraft's DamageSources (host engine, not on Maven Central): the damage kinds the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DamageSources {
    private static final Holder<DamageType> GENERIC = register("generic");
    private static final Holder<DamageType> GENERIC_KILL = register("generic_kill");
    private static final Holder<DamageType> OUT_OF_WORLD = register("out_of_world");
    private static final Holder<DamageType> PLAYER_ATTACK = register("player");
    private static final Holder<DamageType> MOB_ATTACK = register("mob");

    /**
     * Types are registered statically here; Minecraft's DamageSources reads them from the registry
     * access passed to its constructor.
     */
    private static Holder<DamageType> register(String name) {
        return BuiltInRegistries.DAMAGE_TYPE.register(Identifier.withDefaultNamespace(name), new DamageType(name));
    }

    public DamageSource generic() { return new DamageSource(GENERIC, null, null); }
    public DamageSource genericKill() { return new DamageSource(GENERIC_KILL, null, null); }
    public DamageSource fellOutOfWorld() { return new DamageSource(OUT_OF_WORLD, null, null); }
    public DamageSource playerAttack(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }
    public DamageSource mobAttack(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }
}
