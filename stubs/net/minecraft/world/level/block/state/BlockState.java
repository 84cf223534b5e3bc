// Stand-in for Minecraft's BlockState (host engine, not on Maven Central): a block with property values.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public record BlockState(Block getBlock, Map<String, String> values) {
    public boolean is(Block block) { return getBlock == block; }
    /**
     * Treats structure void as air, unlike Minecraft, where only the air blocks are.
     */
    public boolean isAir() { return getBlock == Blocks.AIR || getBlock == Blocks.STRUCTURE_VOID; }
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return getBlock.isSolid(); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(getBlock) + "}" + (values.isEmpty() ? "" : values); }
}
