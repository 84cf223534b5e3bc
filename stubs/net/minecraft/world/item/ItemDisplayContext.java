// Stand-in for Minecraft's ItemDisplayContext (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, FIRST_PERSON_RIGHT_HAND, THIRD_PERSON_RIGHT_HAND, GUI, GROUND
}
