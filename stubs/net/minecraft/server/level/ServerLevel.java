// Stand-in for Minecraft's ServerLevel (host engine, not on Maven Central): entity list, tick loop, tracking by range.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.saveddata.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final Map<Integer, Entity> byId = new LinkedHashMap<>();
    private final Map<UUID, Entity> byUuid = new HashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager;
    private final Holder<DimensionType> dimensionType = Holder.direct(new DimensionType());
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        dataStorage = new DimensionDataStorage(server.getWorldPath().resolve(dimension.identifier().path()).resolve("data"), registryAccess());
        chunkSource = new ServerChunkCache(this);
        structureManager = new StructureManager(this);
    }

    public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getGameTime() { return gameTime; }
    @Override public Difficulty getDifficulty() { return server.getDifficulty(); }
    @Override public List<ServerPlayer> players() { return players; }
    @Override public Entity getEntity(int id) { return byId.get(id); }
    @Override public Entity getEntity(UUID id) { return byUuid.get(id); }
    @Override public RegistryAccess registryAccess() { return server.registryAccess(); }
    @Override protected Iterable<Entity> allEntities() { return new ArrayList<>(byId.values()); }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public StructureManager structureManager() { return structureManager; }
    public RecipeManager recipeAccess() { return server.getRecipeManager(); }
    public boolean isPvpAllowed() { return server.isPvpAllowed(); }
    public Holder<DimensionType> dimensionTypeRegistration() { return dimensionType; }
    /**
     * Each call builds a new chunk object, unlike Minecraft, which returns the chunk already
     * loaded.
     */
    public LevelChunk getChunk(int x, int z) { return new LevelChunk(this, x, z); }
    /** Every chunk of the stand-in is always loaded. */
    public boolean setChunkForced(int x, int z, boolean forced) { return true; }

    /** Adds an entity that is not yet in any level; players in range start seeing it at once. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || byUuid.containsKey(entity.getUUID())) return false;
        entity.setLevel(this);
        byId.put(entity.getId(), entity);
        byUuid.put(entity.getUUID(), entity);
        // Players are never tracked here, so they don't see one another, unlike in Minecraft.
        if (entity instanceof ServerPlayer player) players.add(player);
        else updateTracking(entity);
        return true;
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    @Override
    public void onEntityRemoved(Entity entity) {
        if (byId.get(entity.getId()) != entity) return;
        byId.remove(entity.getId());
        byUuid.remove(entity.getUUID());
        Set<ServerPlayer> viewers = seenBy.remove(entity);
        if (viewers != null) viewers.forEach(entity::stopSeenByPlayer);
        if (entity instanceof ServerPlayer player) {
            players.remove(player);
            seenBy.forEach((seen, set) -> { if (set.remove(player)) seen.stopSeenByPlayer(player); });
        }
    }

    /** One game tick: every entity but the players (their connections tick them), then despawn checks and tracking. */
    public void tick() {
        gameTime++;
        for (Entity entity : allEntities()) {
            if (entity.isRemoved() || entity instanceof ServerPlayer) continue;
            entity.tick();
            if (entity instanceof Mob mob && !mob.isRemoved()) mob.checkDespawn();
        }
        for (Entity entity : allEntities()) if (!entity.isRemoved() && !(entity instanceof ServerPlayer)) updateTracking(entity);
    }

    /** Players within the type's tracking range (in chunks, by the larger horizontal axis) see the entity. */
    private void updateTracking(Entity entity) {
        Set<ServerPlayer> viewers = seenBy.computeIfAbsent(entity, e -> new HashSet<>());
        double range = entity.getType().clientTrackingRange() * 16;
        for (ServerPlayer player : List.copyOf(players)) {
            // The range is a square measured on the larger axis and has no view-distance cap.
            // Minecraft uses the round horizontal distance, capped by view distance.
            boolean near = !player.isRemoved() && Math.max(Math.abs(player.getX() - entity.getX()),
                    Math.abs(player.getZ() - entity.getZ())) <= range;
            if (near && viewers.add(player)) entity.startSeenByPlayer(player);
            else if (!near && viewers.remove(player)) entity.stopSeenByPlayer(player);
        }
    }
}
