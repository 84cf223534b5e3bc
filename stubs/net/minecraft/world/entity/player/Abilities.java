// Stand-in for Minecraft's Abilities (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild;
}
