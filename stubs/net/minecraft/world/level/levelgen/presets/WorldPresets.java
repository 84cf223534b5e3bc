// Stand-in for Minecraft's WorldPresets (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.WorldDimensions;

public final class WorldPresets {
    public static WorldDimensions createNormalWorldDimensions(RegistryAccess registries) { return new WorldDimensions(); }

    private WorldPresets() {}
}
