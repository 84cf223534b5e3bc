// Stand-in for Minecraft's StructureProcessor (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public abstract class StructureProcessor {
    /** The block to place instead, or null to skip it. */
    public abstract StructureTemplate.StructureBlockInfo process(StructureTemplate.StructureBlockInfo info);
}
