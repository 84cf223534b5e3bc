// Stand-in for Minecraft's LiquidSettings (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public enum LiquidSettings {
    IGNORE_WATERLOGGING, APPLY_WATERLOGGING
}
