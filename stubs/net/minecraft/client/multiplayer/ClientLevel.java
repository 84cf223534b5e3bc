// Stand-in for Minecraft's ClientLevel (host engine, not on Maven Central): the client's view of the integrated server's level (same blocks and entities).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(source.dimension(), true);
        this.source = source;
    }

    @Override public long getGameTime() { return source.getGameTime(); }
    @Override public Difficulty getDifficulty() { return source.getDifficulty(); }
    @Override public List<? extends Player> players() { return source.players(); }
    @Override public Entity getEntity(int id) { return source.getEntity(id); }
    @Override public Entity getEntity(UUID id) { return source.getEntity(id); }
    @Override public RegistryAccess registryAccess() { return source.registryAccess(); }
    @Override public BlockState getBlockState(BlockPos pos) { return source.getBlockState(pos); }
    @Override protected Iterable<Entity> allEntities() { return source.getEntitiesOfClass(Entity.class, INFINITE); }
    @Override public void onEntityRemoved(Entity entity) {}

    private static final net.minecraft.world.phys.AABB INFINITE = new net.minecraft.world.phys.AABB(-3.0E7, -2048, -3.0E7, 3.0E7, 2048, 3.0E7);
}
