// Stand-in for Minecraft's EntitySpawnReason (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, SPAWN_ITEM_USE, STRUCTURE, MOB_SUMMONED, COMMAND, LOAD
}
