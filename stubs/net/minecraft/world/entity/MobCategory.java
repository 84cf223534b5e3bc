// Stand-in for Minecraft's MobCategory (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * Only three of Minecraft's mob categories exist in this stub.
     */
    MONSTER, CREATURE, MISC
}
