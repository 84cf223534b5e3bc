// Stand-in for Minecraft's TemplateStructurePiece (host engine, not on Maven Central): a piece that places a structure template.
package net.minecraft.world.level.levelgen.structure;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class TemplateStructurePiece extends StructurePiece {
    protected final String templateName;
    protected StructureTemplate template;
    protected StructurePlaceSettings placeSettings;
    protected BlockPos templatePosition;

    public TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager manager, Identifier location,
            String templateName, StructurePlaceSettings settings, BlockPos position) {
        super(type, genDepth, manager.getOrCreate(location).getBoundingBox(settings, position));
        this.templateName = templateName;
        template = manager.getOrCreate(location);
        placeSettings = settings;
        templatePosition = position;
    }

    public TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager manager,
            Function<Identifier, StructurePlaceSettings> settings) {
        super(type, tag);
        templateName = tag.getStringOr("Template", "");
        templatePosition = new BlockPos(tag.getIntOr("TPX", 0), tag.getIntOr("TPY", 0), tag.getIntOr("TPZ", 0));
        Identifier location = Identifier.parse(templateName);
        template = manager.getOrCreate(location);
        placeSettings = settings.apply(location);
        boundingBox = template.getBoundingBox(placeSettings, templatePosition);
    }

    public StructureTemplate template() { return template; }
    public BlockPos templatePosition() { return templatePosition; }
    public Rotation getRotation() { return placeSettings.getRotation(); }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("TPX", templatePosition.getX());
        tag.putInt("TPY", templatePosition.getY());
        tag.putInt("TPZ", templatePosition.getZ());
        // No rotation is written, unlike Minecraft, which saves it as rot; after loading, the
        // rotation comes only from the settings function passed to the tag constructor.
        tag.putString("Template", templateName);
    }

    /** Places the template's blocks inside the chunk box, then hands each data marker there to the piece. */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager structures, ChunkGenerator generator, RandomSource random,
            BoundingBox chunkBox, ChunkPos chunk, BlockPos pivot) {
        placeSettings.setBoundingBox(chunkBox);
        template.placeInWorld(level, templatePosition, pivot, placeSettings, random, 2);
        // Markers are handled even when placeInWorld placed nothing; Minecraft handles them only
        // after a placement that succeeded.
        for (StructureTemplate.StructureBlockInfo marker : template.filterBlocks(templatePosition, placeSettings, Blocks.STRUCTURE_BLOCK))
            if (marker.nbt() != null && marker.nbt().getStringOr("mode", "").equals("DATA"))
                handleDataMarker(marker.nbt().getStringOr("metadata", ""), marker.pos(), level, random, chunkBox);
    }

    protected abstract void handleDataMarker(String marker, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox chunkBox);
}
