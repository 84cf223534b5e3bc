// Stand-in for Minecraft's NbtUtils (host engine, not on Maven Central): block states as {id, properties}.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    /** An unknown block reads as air; properties the block does not have are dropped. */
    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        // This stub reads the block from "id" and its properties from "properties", and
        // writeBlockState writes those keys, where the game's NbtUtils uses "Name" and
        // "Properties"; a tag written by the game reads as air here.
        var holder = blocks.get(ResourceKey.create(Registries.BLOCK, Identifier.parse(tag.getStringOr("id", "minecraft:air"))));
        if (holder.isEmpty()) return Blocks.AIR.defaultBlockState();
        Block block = holder.get().value();
        CompoundTag properties = tag.getCompoundOrEmpty("properties");
        Map<String, String> values = new LinkedHashMap<>();
        for (String key : properties.keySet()) {
            var property = block.getStateDefinition().getProperty(key);
            if (property != null) property.getValue(properties.getStringOr(key, "")).ifPresent(v -> values.put(key, v));
        }
        return values.isEmpty() ? block.defaultBlockState() : new BlockState(block, Map.copyOf(values));
    }

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        if (!state.values().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            state.values().forEach(properties::putString);
            tag.put("properties", properties);
        }
        return tag;
    }

    private NbtUtils() {}
}
