// Stand-in for Minecraft's ServerChunkCache (host engine, not on Maven Central): plain behaviour.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.lighting.LevelLightEngine;

public class ServerChunkCache {
    /**
     * The level is ignored here. Minecraft builds these three from the world's generator settings
     * and seed.
     */
    private final ChunkGenerator generator = new ChunkGenerator();
    private final RandomState randomState = new RandomState(0);
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    public ServerChunkCache(ServerLevel level) {}

    public ChunkGenerator getGenerator() { return generator; }
    public RandomState randomState() { return randomState; }
    public LevelLightEngine getLightEngine() { return lightEngine; }
}
