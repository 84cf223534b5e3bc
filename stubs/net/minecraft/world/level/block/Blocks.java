// Stand-in for Minecraft's Blocks (host engine, not on Maven Central): the vanilla blocks the mod uses.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Block AIR = register("air", false);
    public static final Block STONE = register("stone", true);
    public static final Block DIRT = register("dirt", true);
    public static final Block GRASS_BLOCK = register("grass_block", true);
    public static final Block STONE_BRICKS = register("stone_bricks", true);
    public static final Block TUFF = register("tuff", true);
    public static final Block OBSIDIAN = register("obsidian", true);
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", true);
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", true);
    public static final Block AMETHYST_BLOCK = register("amethyst_block", true);
    public static final Block STRUCTURE_BLOCK = register("structure_block", true);
    public static final Block STRUCTURE_VOID = register("structure_void", false);

    /**
     * Each block is registered with no properties, though some Minecraft blocks, such as the
     * structure block and grass block, have state properties.
     */
    private static Block register(String name, boolean solid) {
        Block block = new Block(solid, List.of());
        BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
        return block;
    }

    private Blocks() {}
}
