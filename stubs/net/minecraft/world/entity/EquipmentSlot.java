// Stand-in for Minecraft's EquipmentSlot (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
