/*
 * Places a 160 by 192 block pyramid, built from 120 template tiles, as a world-generation
 * structure with a random rotation. findGenerationPoint samples terrain heights across the rotated
 * footprint, selectGround turns them into a base height above the highest sample, and the returned
 * stub then adds the tiles laid out on a 10 by 12 grid. Each Tile saves its rotation and a
 * boss-spawned flag, so a reloaded piece is rebuilt with the same settings. Its data-marker
 * handler spawns the boss when the spawn marker lies inside the chunk being placed.
 */
package pl.solsanex.obsidrath.worldgen;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.LiquidSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import pl.solsanex.obsidrath.BossConfig;
import pl.solsanex.obsidrath.Obsidrath;
import pl.solsanex.obsidrath.ObsidrathBoss;

public final class PyramidStructure extends Structure {
	public static final int WIDTH = 160;
	public static final int HEIGHT = 160;
	public static final int LENGTH = 192;
	/**
	 * Height of the template's floor above its origin; selectGround adds it and
	 * findGenerationPoint subtracts it back out.
	 */
	public static final int GROUND = 68;
	public static final int TILE_COUNT = 120;
	/**
	 * The minimum gap between the highest sampled surface and the template origin;
	 * DESIRED_CLEARANCE is the gap used when the world height allows it.
	 */
	public static final int CLEARANCE = 32;
	public static final int DESIRED_CLEARANCE = 40;
	public static final BlockPos BOSS_POSITION = new BlockPos(80, 73, 122);
	public static final MapCodec<PyramidStructure> CODEC = simpleCodec(PyramidStructure::new);

	public PyramidStructure(StructureSettings settings) {
		super(settings);
	}

	@Override
	public StructureType<?> type() {
		return CitadelStructure.PYRAMID_TYPE.get();
	}

	/**
	 * For example, with a highest sample of 100, minY -64 and maxY 320, origin is min(140, 160) =
	 * 140; the gap is 40 and the top is at 300, so it returns 208. With a highest sample of 260,
	 * origin is capped at 160, the gap is below 32, and it returns Integer.MIN_VALUE.
	 */
	public static int selectGround(int[] surface, int[] bed, int minY, int maxY) {
		if (surface.length == 0 || surface.length != bed.length) return Integer.MIN_VALUE;
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < surface.length; i++) max = Math.max(max, surface[i]);
		int origin = Math.min(max + DESIRED_CLEARANCE, maxY - HEIGHT);
		// Rejects an origin at or below the world floor, one closer than CLEARANCE to the highest
		// sample, or one whose top would pass maxY.
		if (origin <= minY || origin - max < CLEARANCE || origin + HEIGHT > maxY) return Integer.MIN_VALUE;
		return origin + GROUND;
	}

	@Override
	public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
		if (!BossConfig.GENERATE_STRUCTURES.get()) return Optional.empty();
		int cx = context.chunkPos().getMiddleBlockX();
		int cz = context.chunkPos().getMiddleBlockZ();
		Rotation rotation = Rotation.getRandom(context.random());
		StructurePlaceSettings transform = new StructurePlaceSettings()
				.setRotation(rotation)
				.setRotationPivot(new BlockPos(80, 0, 96));
		// Sample the terrain height every 4 blocks over the rotated footprint
		int[] surface = new int[41 * 49];
		int i = 0;
		for (int xi = 0; xi <= 40; xi++) {
			for (int zi = 0; zi <= 48; zi++) {
				// Clamping pulls the last samples (40 * 4 = 160 and 48 * 4 = 192) back onto the
				// footprint's final column and row, 159 and 191.
				int x = Math.min(xi * 4, 159);
				int z = Math.min(zi * 4, 191);
				BlockPos offset = StructureTemplate.calculateRelativePosition(transform, new BlockPos(x, 0, z));
				// The chunk middle is placed at the footprint centre (80, 96), so the rotated
				// offset is measured from there.
				int wx = cx - 80 + offset.getX();
				int wz = cz - 96 + offset.getZ();
				surface[i] = context.chunkGenerator().getFirstOccupiedHeight(
						wx,
						wz,
						Heightmap.Types.WORLD_SURFACE_WG,
						context.heightAccessor(),
						context.randomState());
				i++;
			}
		}

		surface = Arrays.copyOf(surface, i);
		int ground = selectGround(
				surface,
				surface,
				context.heightAccessor().getMinY(),
				context.heightAccessor().getMaxY());
		if (ground == Integer.MIN_VALUE) return Optional.empty();
		// Subtracting GROUND gives back the origin height that selectGround produced.
		BlockPos origin = new BlockPos(cx - 80, ground - GROUND, cz - 96);
		return Optional.of(new GenerationStub(
				new BlockPos(cx, ground, cz),
				builder -> tiles(context.structureTemplateManager(), origin, rotation).forEach(builder::addPiece)));
	}

	/**
	 * Every tile corner is rotated around the same pivot as the sampling and then shifted by
	 * origin, so rotated tiles stay adjacent. Tile ids follow the pattern tile_x_z.
	 */
	public static List<Tile> tiles(StructureTemplateManager manager, BlockPos origin, Rotation rotation) {
		ArrayList<Tile> result = new ArrayList<>(TILE_COUNT);
		StructurePlaceSettings transform = new StructurePlaceSettings()
				.setRotation(rotation)
				.setRotationPivot(new BlockPos(80, 0, 96));
		// The pyramid is split into a 10 x 12 grid of 16-block template tiles
		for (int z = 0; z < 12; z++) {
			for (int x = 0; x < 10; x++) {
				BlockPos position = StructureTemplate.calculateRelativePosition(
						transform,
						new BlockPos(x * 16, 0, z * 16)).offset(origin);
				result.add(new Tile(
						manager,
						Identifier.fromNamespaceAndPath(
								"obsidrath",
								"player_pyramid_exact/tile_" + x + "_" + z),
						position,
						rotation));
			}
		}

		return result;
	}

	public static final class Tile extends TemplateStructurePiece {
		private boolean bossSpawned;

		public Tile(StructureTemplateManager manager, Identifier id, BlockPos pos, Rotation rotation) {
			// The template id also serves as the template name, and each tile has generation depth
			// 0.
			super(CitadelStructure.PYRAMID_PIECE.get(), 0, manager, id, id.toString(), settings(rotation), pos);
		}

		public Tile(StructureTemplateManager manager, CompoundTag tag) {
			// If the saved rotation is missing, the tile is rebuilt unrotated.
			super(CitadelStructure.PYRAMID_PIECE.get(), tag, manager, id -> settings(tag.read("PyramidRotation", Rotation.LEGACY_CODEC).orElse(Rotation.NONE)));
			bossSpawned = tag.getBooleanOr("BossSpawned", false);
		}

		/**
		 * Entities stored in the templates are skipped, structure blocks and structure voids are
		 * not placed, and existing water does not waterlog template blocks.
		 */
		private static StructurePlaceSettings settings(Rotation rotation) {
			return new StructurePlaceSettings()
					.setRotation(rotation)
					.setIgnoreEntities(true)
					.addProcessor(new BlockIgnoreProcessor(List.of(
							Blocks.STRUCTURE_BLOCK,
							Blocks.STRUCTURE_VOID)))
					.setLiquidSettings(LiquidSettings.IGNORE_WATERLOGGING);
		}

		@Override
		protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
			super.addAdditionalSaveData(context, tag);
			// Saving the rotation lets the loading constructor rebuild identical placement
			// settings.
			tag.store("PyramidRotation", Rotation.LEGACY_CODEC, getRotation());
			tag.putBoolean("BossSpawned", bossSpawned);
		}

		@Override
		protected void handleDataMarker(String marker, BlockPos pos, ServerLevelAccessor level, RandomSource random, BoundingBox chunkBB) {
			// Only the spawn marker inside the chunk box being placed is handled, and only while
			// this tile has not yet spawned the boss.
			if (!marker.equals("obsidrath_spawn") || !chunkBB.isInside(pos) || bossSpawned) return;
			// Flag 2 sends the change to clients without notifying neighbouring blocks.
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
			ObsidrathBoss boss = Obsidrath.BOSS.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
			if (boss == null) return;
			boss.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
			// The boss faces north rotated by the structure's rotation, so it keeps the same
			// orientation relative to the pyramid.
			boss.setYRot(getRotation().rotate(Direction.NORTH).toYRot());
			boss.yBodyRot = boss.getYRot();
			boss.yHeadRot = boss.getYRot();
			boss.setPersistenceRequired();
			// The flag is set from the result of addFreshEntity, so a failed add leaves it false.
			bossSpawned = level.addFreshEntity(boss);
		}
	}
}
