// Stand-in for Minecraft's LevelChunk (host engine, not on Maven Central): a chunk position in a level; blocks stay in the level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public record LevelChunk(Level level, int x, int z) {
    public ChunkPos getPos() { return new ChunkPos(x, z); }
}
