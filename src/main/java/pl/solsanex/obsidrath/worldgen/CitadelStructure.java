/*
 * Places the citadel as a grid of template pieces and spawns its boss from a data marker.
 * findGenerationPoint returns nothing when the structure config switch is off. Otherwise it
 * centres the footprint on the chunk middle, puts the arena floor at that column's surface height
 * and picks a random rotation; the stub's builder then adds the pieces from tiles. tiles turns
 * each tile corner about the footprint centre, so every Tile shares one rotation and the grid
 * keeps its shape. Each Tile saves its rotation and whether its boss has spawned, and its loading
 * constructor reads both back.
 */
package pl.solsanex.obsidrath.worldgen;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import pl.solsanex.obsidrath.BossConfig;
import pl.solsanex.obsidrath.Obsidrath;
import pl.solsanex.obsidrath.ObsidrathBoss;

/**
 * The older citadel: a 144 x 80 x 176 template split into 9 x 11 tiles. Also holds the structure
 * and piece type registers for both boss structures.
 */
public final class CitadelStructure extends Structure {
	/**
	 * Both registers hold the entries for the pyramid as well as the citadel; type() and the Tile
	 * constructors read them through get().
	 */
	public static final DeferredRegister<StructureType<?>> TYPES = DeferredRegister.create(Registries.STRUCTURE_TYPE, Obsidrath.ID);
	public static final DeferredRegister<StructurePieceType> PIECES = DeferredRegister.create(Registries.STRUCTURE_PIECE, Obsidrath.ID);
	/**
	 * The outer lambda is the registry supplier; the inner one is the StructureType itself, which
	 * only returns the codec.
	 */
	public static final RegistryObject<StructureType<PyramidStructure>> PYRAMID_TYPE = TYPES.register("obsidian_pyramid",
			() -> () -> PyramidStructure.CODEC);
	public static final RegistryObject<StructureType<CitadelStructure>> CITADEL_TYPE = TYPES.register("obsidian_citadel",
			() -> () -> CitadelStructure.CODEC);
	/**
	 * The cast makes the loading constructor (manager, saved tag) the way saved pieces of this
	 * type are rebuilt.
	 */
	public static final RegistryObject<StructurePieceType> PYRAMID_PIECE = PIECES.register("pyramid_tile",
			() -> (StructurePieceType.StructureTemplateType) PyramidStructure.Tile::new);
	public static final RegistryObject<StructurePieceType> CITADEL_PIECE = PIECES.register("citadel_tile",
			() -> (StructurePieceType.StructureTemplateType) Tile::new);
	public static final MapCodec<CitadelStructure> CODEC = simpleCodec(CitadelStructure::new);
	/**
	 * 9 tiles of 16 blocks across x: 144.
	 */
	public static final int WIDTH = 144;
	/**
	 * 11 tiles of 16 blocks along z: 176.
	 */
	public static final int LENGTH = 176;
	/** Template height of the arena floor. */
	public static final int FLOOR = 14;
	/**
	 * Half of WIDTH and LENGTH, so rotations turn the grid about the footprint centre, which
	 * findGenerationPoint puts at the chunk middle.
	 */
	public static final BlockPos PIVOT = new BlockPos(72, 0, 88);

	public CitadelStructure(StructureSettings settings) {
		super(settings);
	}

	@Override
	public StructureType<?> type() {
		return CITADEL_TYPE.get();
	}

	@Override
	public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
		// Returns before reading the context, so a disabled switch places no citadel in any chunk.
		if (!BossConfig.GENERATE_STRUCTURES.get()) return Optional.empty();
		int cx = context.chunkPos().getMiddleBlockX();
		int cz = context.chunkPos().getMiddleBlockZ();
		Rotation rotation = Rotation.getRandom(context.random());
		// The arena floor sits at the terrain height of the chunk middle, which the footprint is
		// centred on.
		int ground = context.chunkGenerator().getFirstOccupiedHeight(cx, cz, Heightmap.Types.WORLD_SURFACE_WG,
				context.heightAccessor(), context.randomState());
		// Example: chunk middle (8, 8) with ground 70 gives origin (-64, 56, -80), so the template
		// floor at height 14 lands at y 70 and the pivot at (8, 56, 8).
		BlockPos origin = new BlockPos(cx - WIDTH / 2, ground - FLOOR, cz - LENGTH / 2);
		// The stub sits at the chunk middle on the ground; the pieces are only built when the
		// builder lambda is run.
		return Optional.of(new GenerationStub(new BlockPos(cx, ground, cz),
				builder -> tiles(context.structureTemplateManager(), origin, rotation).forEach(builder::addPiece)));
	}

	public static List<Tile> tiles(StructureTemplateManager manager, BlockPos origin, Rotation rotation) {
		// Capacity 99 is the 9 x 11 tile count.
		List<Tile> result = new ArrayList<>(99);
		StructurePlaceSettings transform = new StructurePlaceSettings().setRotation(rotation).setRotationPivot(PIVOT);
		// Each 16 x 80 x 16 tile corner is rotated about the pivot, so the grid turns as one body.
		for (int z = 0; z < 11; z++) {
			for (int x = 0; x < 9; x++) {
				// The corner is rotated in template coordinates and then shifted by origin; with
				// Rotation.NONE tile (2, 3) lands at origin plus (32, 0, 48).
				BlockPos position = StructureTemplate.calculateRelativePosition(transform, new BlockPos(x * 16, 0, z * 16))
						.offset(origin);
				// Each tile loads its own template, citadel/tile_x_z in the mod's namespace, so
				// all 99 templates must exist.
				result.add(new Tile(manager, Identifier.fromNamespaceAndPath(Obsidrath.ID, "citadel/tile_" + x + "_" + z),
						position, rotation));
			}
		}
		return result;
	}

	public static final class Tile extends TemplateStructurePiece {
		/**
		 * Saved with the piece, so a marker that already produced a boss does not spawn a second
		 * one after the piece is reloaded.
		 */
		private boolean bossSpawned;

		public Tile(StructureTemplateManager manager, Identifier id, BlockPos pos, Rotation rotation) {
			super(CITADEL_PIECE.get(), 0, manager, id, id.toString(), settings(rotation), pos);
		}

		/**
		 * Old saves without the keys fall back to no rotation and no boss spawned.
		 */
		public Tile(StructureTemplateManager manager, CompoundTag tag) {
			super(CITADEL_PIECE.get(), tag, manager,
					id -> settings(tag.read("CitadelRotation", Rotation.LEGACY_CODEC).orElse(Rotation.NONE)));
			bossSpawned = tag.getBooleanOr("BossSpawned", false);
		}

		private static StructurePlaceSettings settings(Rotation rotation) {
			// Template entities are not placed, structure blocks and structure voids are dropped
			// instead of being built, and waterlogging is left as it was.
			return new StructurePlaceSettings().setRotation(rotation).setIgnoreEntities(true)
					.addProcessor(new BlockIgnoreProcessor(List.of(Blocks.STRUCTURE_BLOCK, Blocks.STRUCTURE_VOID)))
					.setLiquidSettings(LiquidSettings.IGNORE_WATERLOGGING);
		}

		@Override
		protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
			super.addAdditionalSaveData(context, tag);
			// Stored under the key the loading constructor reads, so a reloaded piece places its
			// blocks with the same rotation.
			tag.store("CitadelRotation", Rotation.LEGACY_CODEC, getRotation());
			tag.putBoolean("BossSpawned", bossSpawned);
		}

		@Override
		protected void handleDataMarker(String marker, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox chunkBB) {
			// One sleeping boss per tile, placed only while generating the chunk that holds the marker.
			if (!marker.equals("obsidrath_spawn") || !chunkBB.isInside(pos) || bossSpawned) return;
			// The marker block becomes air; flag 2 sends the change to clients.
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
			// If create returns null, bossSpawned stays false and a later marker call can try
			// again.
			ObsidrathBoss boss = Obsidrath.BOSS.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
			if (boss == null) return;
			boss.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
			// The boss faces template north turned by the piece's rotation, so it faces the same
			// way relative to the building for every rotation; body and head get the same yaw so
			// they start aligned.
			boss.setYRot(getRotation().rotate(Direction.NORTH).toYRot());
			boss.yBodyRot = boss.getYRot();
			boss.yHeadRot = boss.getYRot();
			// A required-persistence boss is not despawned when players are far away.
			boss.setPersistenceRequired();
			// Set from the add result, so a failed add leaves the flag false.
			bossSpawned = level.addFreshEntity(boss);
		}
	}
}
