// Stand-in for Minecraft's LevelLightEngine (host engine, not on Maven Central): lighting is not rebuilt; chunks count as lit at once.
package net.minecraft.world.level.lighting;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.level.chunk.LevelChunk;

public class LevelLightEngine {
    public CompletableFuture<LevelChunk> lightChunk(LevelChunk chunk, boolean lit) { return CompletableFuture.completedFuture(chunk); }
}
