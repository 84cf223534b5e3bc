// Stand-in for Minecraft's StructureManager (host engine, not on Maven Central): structure starts kept by chunk.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureManager {
    /**
     * Starts are kept here by chunk position, not in the chunk itself as in Minecraft.
     */
    private final Map<ChunkPos, Map<Structure, StructureStart>> starts = new HashMap<>();

    public StructureManager(Level level) {}

    public void setStartForStructure(ChunkPos chunk, Structure structure, StructureStart start) {
        starts.computeIfAbsent(chunk, c -> new HashMap<>()).put(structure, start);
    }

    public StructureStart getStartForStructure(Structure structure, LevelChunk chunk) {
        return starts.getOrDefault(chunk.getPos(), Map.of()).get(structure);
    }
}
