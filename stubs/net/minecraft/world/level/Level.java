// Stand-in for Minecraft's Level (host engine, not on Maven Central): blocks in a map, entity queries, collision, sight, sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.PlayLevelSoundEvent;

public abstract class Level implements BlockGetter, LevelHeightAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION,
            net.minecraft.resources.Identifier.withDefaultNamespace("overworld"));
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder border = new WorldBorder(29_999_984);
    protected final Map<Long, BlockState> blocks = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public abstract long getGameTime();
    public abstract Difficulty getDifficulty();
    public abstract List<? extends Player> players();
    public abstract Entity getEntity(int id);
    public abstract Entity getEntity(UUID id);
    public abstract RegistryAccess registryAccess();
    /** Every entity in the level, players included. */
    protected abstract Iterable<Entity> allEntities();
    public abstract void onEntityRemoved(Entity entity);

    public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }
    public WorldBorder getWorldBorder() { return border; }
    public FeatureFlagSet enabledFeatures() { return FeatureFlagSet.VANILLA; }
    /**
     * Heights are fixed for every dimension here, where the game reads them from the dimension
     * type.
     */
    public int getMinY() { return -64; }
    public int getMaxY() { return 320; }
    /**
     * Every position counts as loaded here; the game returns false for chunks that are not loaded.
     */
    public boolean hasChunkAt(BlockPos pos) { return true; }

    private static long key(int x, int y, int z) { return ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(key(pos.getX(), pos.getY(), pos.getZ()));
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    /**
     * The flags are ignored: unlike the game, no neighbour updates, block entities or client
     * updates follow a change.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < getMinY() || pos.getY() >= getMaxY()) return false;
        if (state.is(Blocks.AIR)) blocks.remove(key(pos.getX(), pos.getY(), pos.getZ()));
        else blocks.put(key(pos.getX(), pos.getY(), pos.getZ()), state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }

    /**
     * Collision here treats every solid block as a full cube, where the game uses each block's
     * collision shape.
     */
    private boolean solid(int x, int y, int z) {
        BlockState state = blocks.get(key(x, y, z));
        return state != null && state.getBlock().isSolid();
    }

    /** How far the box can move along the axis (0 x, 1 y, 2 z) before it meets a full block. */
    public double clipAxis(AABB box, int axis, double delta) {
        if (delta == 0) return 0;
        AABB swept = box.expandTowards(axis == 0 ? delta : 0, axis == 1 ? delta : 0, axis == 2 ? delta : 0);
        for (int x = (int) Math.floor(swept.minX); x < Math.ceil(swept.maxX); x++)
            for (int y = (int) Math.floor(swept.minY); y < Math.ceil(swept.maxY); y++)
                for (int z = (int) Math.floor(swept.minZ); z < Math.ceil(swept.maxZ); z++) {
                    if (!solid(x, y, z)) continue;
                    double min = axis == 0 ? x : axis == 1 ? y : z;
                    double boxMin = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
                    double boxMax = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
                    if (delta > 0 && min >= boxMax - 1.0E-7) delta = Math.min(delta, min - boxMax);
                    else if (delta < 0 && min + 1 <= boxMin + 1.0E-7) delta = Math.max(delta, min + 1 - boxMin);
                }
        return delta;
    }

    /** True when no full block lies on the segment between the points. */
    public boolean isClearPath(Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        int steps = (int) Math.ceil(delta.length() / 0.05);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(delta.scale((double) i / steps));
            if (solid((int) Math.floor(p.x), (int) Math.floor(p.y), (int) Math.floor(p.z))) return false;
        }
        return true;
    }

    public boolean noCollision(Entity entity, AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (solid(x, y, z)) return false;
        return true;
    }

    /** The stand-in has no liquid blocks. */
    public boolean containsAnyLiquid(AABB box) { return false; }

    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY(); y < getMaxY(); y++) if (solid(pos.getX(), y, pos.getZ())) return false;
        return true;
    }

    /** Lighting is not rebuilt: every block reads as fully lit. */
    public int getBrightness(LightLayer layer, BlockPos pos) { return 15; }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : allEntities())
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)
                    && filter.test(type.cast(entity))) found.add(type.cast(entity));
        return found;
    }

    /**
     * Spectators are included here, where the game's overload leaves them out.
     */
    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except);
    }

    /** The nearest non-spectator player, within the distance unless it is negative. */
    public Player getNearestPlayer(Entity entity, double distance) {
        return players().stream().filter(p -> !p.isSpectator() && !p.isRemoved())
                .filter(p -> distance < 0 || p.distanceToSqr(entity) < distance * distance)
                .min(Comparator.comparingDouble(p -> p.distanceToSqr(entity))).orElse(null);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, sound, source, volume, pitch);
    }

    /** Posts the sound event, as the server does before it sends the sound to nearby clients. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Nothing goes to clients afterwards, and cancelling or changing the event has no effect
        // here.
        if (clientSide) return;
        Holder<SoundEvent> holder = BuiltInRegistries.SOUND_EVENT.getHolder(sound).<Holder<SoundEvent>>map(h -> h)
                .orElse(Holder.direct(sound));
        PlayLevelSoundEvent.AtPosition.BUS.post(new PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), holder, source, volume, pitch));
    }
}
