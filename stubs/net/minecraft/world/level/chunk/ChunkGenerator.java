// Stand-in for Minecraft's ChunkGenerator (host engine, not on Maven Central): terrain noise is not rebuilt; the surface height is a function the caller sets, flat at 64 by default.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkGenerator {
    private IntBinaryOperator surface = (x, z) -> 64;

    /** The first free Y above the terrain at (x, z). */
    public void setSurface(IntBinaryOperator surface) { this.surface = surface; }

    public int getFirstOccupiedHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        return Math.clamp(surface.applyAsInt(x, z), level.getMinY(), level.getMaxY());
    }

    /** Structure placement over the world is not rebuilt, so nothing is found. */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
            BlockPos pos, int radius, boolean skipKnown) {
        return null;
    }
}
