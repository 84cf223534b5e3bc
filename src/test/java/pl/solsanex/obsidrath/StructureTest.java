/*
 * Checks the two tile-grid structures, obsidian_pyramid and obsidian_citadel, against templates
 * the test writes itself. template saves an empty 16-wide tile file for every grid position, and
 * only one tile holds a boss spawn data marker. For each structure the test draws generation
 * points from seed 0 upward until all four rotations appear, checking the pieces, the footprint
 * and a save and reload for each. It then generates the marked tile repeatedly and expects exactly
 * one sleeping boss, and checks that turning GENERATE_STRUCTURES off yields no point. The second
 * test captures world blocks into the pyramid's tile 5_7 file and loads them back through
 * PyramidStructure.tiles.
 */
package pl.solsanex.obsidrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.TemplateStructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

import pl.solsanex.obsidrath.verification.NativePlayerCapture;
import pl.solsanex.obsidrath.worldgen.PyramidStructure;

class StructureTest {
	// name, template folder, columns, rows, tile height, ground on flat y 64, lowest tile y
	private static final Object[][] STRUCTURES = {{"obsidian_pyramid", "player_pyramid_exact", 10, 12, 160, 172, 104},
			{"obsidian_citadel", "citadel", 9, 11, 80, 64, 50}};

	@Test
	void bothStructuresGenerateTurnedTileGridsThatReloadAndSpawnOneBoss() throws Exception {
		MinecraftServer server = Host.joinNewWorld("structures", GameType.SURVIVAL);
		ServerLevel level = server.overworld();
		var context = StructurePieceSerializationContext.fromLevel(level);
		for (Object[] s : STRUCTURES) {
			// Grid size in tiles: 10 by 12 for the pyramid, 9 by 11 for the citadel.
			int cols = (int) s[2], rows = (int) s[3];
			for (int x = 0; x < cols; x++)
				for (int z = 0; z < rows; z++) template(server, s[1] + "/tile_" + x + "_" + z, (int) s[4], x == cols / 2 && z == 7);
			Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
					.getOrThrow(ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath(Obsidrath.ID, (String) s[0]))).value();
			List<StructurePiece> pieces = List.of();
			Set<Rotation> turns = EnumSet.noneOf(Rotation.class);
			// The loop ends only once all four rotations have been seen.
			for (long seed = 0; turns.size() < 4; seed++) {
				var stub = structure.findGenerationPoint(context(level, seed)).orElseThrow();
				// Every seed must give the same point, x 7 and z 7 in chunk 0,0, at the row's
				// ground height: 172 for the pyramid and 64 for the citadel.
				assertEquals(new BlockPos(7, (int) s[5], 7), stub.position());
				pieces = stub.getPiecesBuilder().build();
				// One piece per tile: 120 for the pyramid and 99 for the citadel.
				assertEquals(cols * rows, pieces.size());
				Rotation rotation = ((TemplateStructurePiece) pieces.get(0)).getRotation();
				// A seed whose rotation was already checked is skipped, so each rotation is
				// examined once.
				if (!turns.add(rotation)) continue;
				// One body: the tiles share the turn, cover each column once and span the turned footprint about the point.
				Set<Long> columns = new HashSet<>();
				for (StructurePiece piece : pieces) {
					BoundingBox b = piece.getBoundingBox();
					// Each x,z column is packed into one long as x * 65536 + z, so the set counts
					// distinct columns.
					for (int x = b.minX(); x <= b.maxX(); x++) for (int z = b.minZ(); z <= b.maxZ(); z++) columns.add(x * 65_536L + z);
					assertEquals(rotation, ((TemplateStructurePiece) piece).getRotation());
					var loaded = (TemplateStructurePiece) reload(piece, context);
					assertEquals(b, loaded.getBoundingBox());
					assertEquals(rotation, loaded.getRotation());
				}
				// Each tile covers 256 columns, so the full count means no two tiles overlap in
				// plan, for example 10 * 12 * 256 = 30720 for the pyramid.
				assertEquals(cols * rows * 256, columns.size());
				BoundingBox all = new StructureStart(structure, new ChunkPos(0, 0), pieces).getBoundingBox();
				// Ordinals 1 and 3 are CLOCKWISE_90 and COUNTERCLOCKWISE_90, the quarter turns
				// that swap the grid's width and depth.
				boolean turned = rotation.ordinal() % 2 == 1;
				// A turned pyramid is 16 * 12 = 192 blocks along x and 160 along z, and its lowest
				// block is at y 104. The citadel's lowest block is at y 50.
				assertEquals(List.of(16 * (turned ? rows : cols), (int) s[6], 16 * (turned ? cols : rows)),
						List.of(all.maxX() - all.minX() + 1, all.minY(), all.maxZ() - all.minZ() + 1));
				// The footprint is centred on x 7, z 7: min plus max must be 14 within one, since
				// an even width such as -73 to 86 sums to 13.
				assertTrue(Math.abs(all.minX() + all.maxX() - 14) <= 1 && Math.abs(all.minZ() + all.maxZ() - 14) <= 1);
			}

			// The marked piece is found by identity with the template object the manager returns
			// for that tile.
			var marked = server.getStructureTemplateManager().getOrCreate(Identifier.fromNamespaceAndPath(Obsidrath.ID, s[1] + "/tile_" + cols / 2 + "_7"));
			StructurePiece tile = pieces.stream().filter(p -> ((TemplateStructurePiece) p).template() == marked).findFirst().orElseThrow();
			// Three generations, the last from a saved and reloaded piece, must together leave
			// exactly one boss.
			generate(tile, level);
			generate(tile, level);
			generate(reload(tile, context), level);
			List<ObsidrathBoss> bosses = level.getEntitiesOfClass(ObsidrathBoss.class, new AABB(-1e4, -64, -1e4, 1e4, 320, 1e4));
			assertEquals(1, bosses.size());
			ObsidrathBoss boss = bosses.get(0);
			assertTrue(boss.action() == ObsidrathBoss.SLEEP && boss.getHealth() == 1500 && tile.getBoundingBox().isInside(boss.blockPosition()));
			// Discarded so the next structure's boss count starts from zero.
			boss.discard();

			// The setting is restored in finally, so later structures and tests see the original
			// value even when the assertion fails.
			boolean generates = BossConfig.GENERATE_STRUCTURES.get();
			try {
				BossConfig.GENERATE_STRUCTURES.set(false);
				assertTrue(structure.findGenerationPoint(context(level, 0)).isEmpty());
			} finally {
				BossConfig.GENERATE_STRUCTURES.set(generates);
			}
		}
	}

	@Test
	void capturedBlocksComeBackFromThePyramidTileTemplate() throws Exception {
		MinecraftServer server = Host.joinNewWorld("capture", GameType.CREATIVE);
		ServerLevel level = server.overworld();
		// Both blocks fall in the cell x 80 to 95, z 112 to 127 that column 5, row 7 names with
		// 16-block tiles counted from the origin.
		BlockPos low = new BlockPos(83, 5, 120), high = new BlockPos(95, 159, 127);
		level.setBlockAndUpdate(low, Blocks.OBSIDIAN.defaultBlockState());
		level.setBlockAndUpdate(high, Blocks.CRYING_OBSIDIAN.defaultBlockState());
		// Seen from the game directory target/test-game, the '..' path lands under target, and the
		// assertion stops the test before capture if it would leave target.
		Path captured = FMLPaths.GAMEDIR.get().resolve("../src/main/resources/data/obsidrath/structure/player_pyramid_exact/tile_5_7.nbt");
		assertTrue(captured.normalize().startsWith(Path.of("target").toAbsolutePath()));
		NativePlayerCapture.capture(level);
		// Clearing both blocks means the final check passes only if generation puts them back.
		level.setBlockAndUpdate(low, Blocks.AIR.defaultBlockState());
		level.setBlockAndUpdate(high, Blocks.AIR.defaultBlockState());

		// The captured file, shipped, is the template the pyramid loads for tile 5_7.
		Path shipped = server.getWorldPath().resolve("generated/obsidrath/structures/player_pyramid_exact/tile_5_7.nbt");
		// Copied into the world's generated folder, where template also writes, so the manager
		// loads the captured file for tile 5_7.
		Files.createDirectories(shipped.getParent());
		Files.copy(captured, shipped);
		// Index 7 * 10 + 5 = 75 picks row 7, column 5 of the 10-column pyramid list.
		generate(PyramidStructure.tiles(server.getStructureTemplateManager(), BlockPos.ZERO, Rotation.NONE).get(7 * 10 + 5), level);
		assertTrue(level.getBlockState(low).is(Blocks.OBSIDIAN) && level.getBlockState(high).is(Blocks.CRYING_OBSIDIAN));
	}

	/**
	 * Each call creates a random from the seed, so the same seed gives the same rotation again.
	 */
	private static Structure.GenerationContext context(ServerLevel level, long seed) {
		return new Structure.GenerationContext(level.registryAccess(), level.getChunkSource().getGenerator(),
				level.getChunkSource().randomState(), level.getServer().getStructureTemplateManager(), RandomSource.create(seed),
				new ChunkPos(0, 0), level);
	}

	/** Saves the piece and rebuilds it through its registered piece type, as a world load does. */
	private static StructurePiece reload(StructurePiece piece, StructurePieceSerializationContext context) {
		// The tag's id string selects the registered piece type, whose load rebuilds the piece
		// from that same tag.
		CompoundTag tag = piece.createTag(context);
		return BuiltInRegistries.STRUCTURE_PIECE.getValue(Identifier.parse(tag.getStringOr("id", ""))).load(context, tag);
	}

	/** Post-processes the piece chunk by chunk, as world generation does. */
	private static void generate(StructurePiece piece, ServerLevel level) {
		// Shifting right by 4 floors negative coordinates, so minX -73 gives chunk -5. Each
		// postProcess call is confined to one chunk's columns over the full world height.
		BoundingBox b = piece.getBoundingBox();
		for (int x = b.minX() >> 4; x <= b.maxX() >> 4; x++)
			for (int z = b.minZ() >> 4; z <= b.maxZ() >> 4; z++)
				piece.postProcess(level, level.structureManager(), level.getChunkSource().getGenerator(), level.getRandom(),
						new BoundingBox(x << 4, level.getMinY(), z << 4, x * 16 + 15, level.getMaxY(), z * 16 + 15), new ChunkPos(x, z), BlockPos.ZERO);
	}

	/** A 16-wide empty template where the world's manager looks first, with a boss data marker when asked. */
	private static void template(MinecraftServer server, String path, int height, boolean marker) throws Exception {
		// A minimal template tag with size, palette and blocks; without a marker both lists stay
		// empty and the tile places nothing.
		CompoundTag tag = new CompoundTag(), block = new CompoundTag(), data = new CompoundTag(), state = new CompoundTag();
		ListTag palette = new ListTag(), blocks = new ListTag();
		tag.put("size", ints(16, height, 16));
		if (marker) {
			state.putString("id", "minecraft:structure_block");
			palette.add(state);
			data.putString("mode", "DATA");
			data.putString("metadata", "obsidrath_spawn");
			// The marker is a data-mode structure block with metadata obsidrath_spawn at 0, 73,
			// 10. It is the only palette entry, hence state 0.
			block.put("pos", ints(0, 73, 10));
			block.putInt("state", 0);
			block.put("nbt", data);
			blocks.add(block);
		}
		tag.put("palette", palette);
		tag.put("blocks", blocks);
		Path file = server.getWorldPath().resolve("generated/obsidrath/structures/" + path + ".nbt");
		Files.createDirectories(file.getParent());
		NbtIo.writeCompressed(tag, file);
	}

	/**
	 * Int lists in the form the template's size and block positions use.
	 */
	private static ListTag ints(int... values) {
		ListTag list = new ListTag();
		for (int value : values) list.add(new IntTag(value));
		return list;
	}
}
