// Stand-in for Minecraft's StructureTemplate (host engine, not on Maven Central): blocks of a box, saved as NBT and placed rotated.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    private Vec3i size = new Vec3i(0, 0, 0);
    private final List<StructureBlockInfo> blocks = new ArrayList<>();

    /** A block at a position (local in the template, or placed in the world), with its block-entity data. */
    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {}

    public Vec3i getSize() { return size; }

    public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
        return transform(pos, settings.getRotation(), settings.getRotationPivot());
    }

    /** Turns the position about the pivot by the rotation (clockwise as seen from above). */
    public static BlockPos transform(BlockPos pos, Rotation rotation, BlockPos pivot) {
        int px = pivot.getX(), pz = pivot.getZ(), x = pos.getX(), z = pos.getZ();
        return switch (rotation) {
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, pos.getY(), pz - px + x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, pos.getY(), pz + pz - z);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, pos.getY(), px + pz - x);
            case NONE -> pos;
        };
    }

    public BoundingBox getBoundingBox(StructurePlaceSettings settings, BlockPos position) {
        Vec3i far = new Vec3i(Math.max(0, size.getX() - 1), Math.max(0, size.getY() - 1), Math.max(0, size.getZ() - 1));
        return BoundingBox.fromCorners(calculateRelativePosition(settings, BlockPos.ZERO).offset(position),
                calculateRelativePosition(settings, new BlockPos(far.getX(), far.getY(), far.getZ())).offset(position));
    }

    /** The template's blocks of that type, at their placed positions. */
    public List<StructureBlockInfo> filterBlocks(BlockPos position, StructurePlaceSettings settings, Block block) {
        List<StructureBlockInfo> found = new ArrayList<>();
        for (StructureBlockInfo info : blocks)
            if (info.state().is(block))
                found.add(new StructureBlockInfo(calculateRelativePosition(settings, info.pos()).offset(position), info.state(), info.nbt()));
        return found;
    }

    /** Copies every block of the box, except the ignored ones, into the template. */
    public void fillFromWorld(Level level, BlockPos corner, Vec3i size, boolean withEntities, List<Block> toIgnore) {
        this.size = size;
        blocks.clear();
        for (int y = 0; y < size.getY(); y++)
            for (int z = 0; z < size.getZ(); z++)
                for (int x = 0; x < size.getX(); x++) {
                    BlockState state = level.getBlockState(corner.offset(x, y, z));
                    // Stores no block-entity data, unlike Minecraft, which saves each block
                    // entity's tag, so copied structure blocks lose their mode and metadata;
                    // withEntities is ignored.
                    if (!toIgnore.contains(state.getBlock())) blocks.add(new StructureBlockInfo(new BlockPos(x, y, z), state, null));
                }
    }

    /** Places the blocks that pass the processors and lie inside the settings' box; the rest of the world stays. */
    public boolean placeInWorld(ServerLevelAccessor level, BlockPos position, BlockPos pivot, StructurePlaceSettings settings,
            RandomSource random, int flags) {
        boolean placed = false;
        for (StructureBlockInfo info : blocks) {
            BlockPos at = calculateRelativePosition(settings, info.pos()).offset(position);
            if (settings.getBoundingBox() != null && !settings.getBoundingBox().isInside(at)) continue;
            StructureBlockInfo current = info;
            for (StructureProcessor processor : settings.getProcessors()) if (current != null) current = processor.process(current);
            // Only the state is set: block-entity data, waterlogging, shape updates and entities
            // are not placed, and liquidSettings and isIgnoreEntities go unread.
            if (current != null) placed |= level.setBlock(at, current.state(), flags);
        }
        return placed;
    }

    public CompoundTag save(CompoundTag tag) {
        Map<BlockState, Integer> palette = new LinkedHashMap<>();
        ListTag list = new ListTag();
        for (StructureBlockInfo info : blocks) {
            CompoundTag block = new CompoundTag();
            block.put("pos", ints(info.pos().getX(), info.pos().getY(), info.pos().getZ()));
            block.putInt("state", palette.computeIfAbsent(info.state(), s -> palette.size()));
            if (info.nbt() != null) block.put("nbt", info.nbt().copy());
            list.add(block);
        }
        ListTag states = new ListTag();
        palette.keySet().forEach(state -> states.add(NbtUtils.writeBlockState(state)));
        // Writes no entities list or DataVersion, both of which Minecraft's save adds.
        tag.put("size", ints(size.getX(), size.getY(), size.getZ()));
        tag.put("palette", states);
        tag.put("blocks", list);
        return tag;
    }

    public void load(HolderGetter<Block> blockLookup, CompoundTag tag) {
        ListTag sizeTag = tag.getListOrEmpty("size");
        size = new Vec3i(sizeTag.getIntOr(0, 0), sizeTag.getIntOr(1, 0), sizeTag.getIntOr(2, 0));
        // Reads one palette list only; Minecraft's load also accepts a palettes list and reads
        // entities.
        List<BlockState> palette = tag.getListOrEmpty("palette").compoundStream().map(s -> NbtUtils.readBlockState(blockLookup, s)).toList();
        blocks.clear();
        tag.getListOrEmpty("blocks").compoundStream().forEach(block -> {
            ListTag pos = block.getListOrEmpty("pos");
            blocks.add(new StructureBlockInfo(new BlockPos(pos.getIntOr(0, 0), pos.getIntOr(1, 0), pos.getIntOr(2, 0)),
                    palette.get(block.getIntOr("state", 0)), block.getCompound("nbt").orElse(null)));
        });
    }

    private static ListTag ints(int... values) {
        ListTag list = new ListTag();
        for (int value : values) list.add(new IntTag(value));
        return list;
    }
}
