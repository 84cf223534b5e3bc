// Stand-in for Minecraft's BlockIgnoreProcessor (host engine, not on Maven Central): skips the listed blocks.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;

import net.minecraft.world.level.block.Block;

public class BlockIgnoreProcessor extends StructureProcessor {
    private final List<Block> toIgnore;

    public BlockIgnoreProcessor(List<Block> toIgnore) { this.toIgnore = List.copyOf(toIgnore); }

    @Override
    public StructureTemplate.StructureBlockInfo process(StructureTemplate.StructureBlockInfo info) {
        return toIgnore.contains(info.state().getBlock()) ? null : info;
    }
}
