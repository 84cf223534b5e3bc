// Stand-in for Minecraft's StructureType (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.MapCodec;

public interface StructureType<S extends Structure> {
    MapCodec<S> codec();
}
