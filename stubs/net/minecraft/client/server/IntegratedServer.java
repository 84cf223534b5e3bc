// Stand-in for Minecraft's IntegratedServer (host engine, not on Maven Central): the server a game client runs for its own world.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldPath) { super(worldPath); }
}
