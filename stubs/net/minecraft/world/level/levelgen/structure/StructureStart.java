// Stand-in for Minecraft's StructureStart (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public record StructureStart(Structure getStructure, ChunkPos getChunkPos, List<StructurePiece> getPieces) {
    public boolean isValid() { return !getPieces.isEmpty(); }

    public BoundingBox getBoundingBox() {
        return getPieces.stream().map(StructurePiece::getBoundingBox).reduce(BoundingBox::encapsulate).orElseThrow();
    }
}
