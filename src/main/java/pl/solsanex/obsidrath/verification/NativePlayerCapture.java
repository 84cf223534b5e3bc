package pl.solsanex.obsidrath.verification;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Capture tool for the floating pyramid: saves the 160 x 160 x 192 box whose lowest corner is the
 * world origin as the 120 tile templates that PyramidStructure.tiles loads.
 */
public final class NativePlayerCapture {
	/**
	 * Writes tiles for x 0..9 and z 0..11 as tile_x_z.nbt, each 16 x 160 x 16. Files of the same
	 * name are overwritten.
	 */
	public static void capture(ServerLevel level) throws Exception {
		// Written into the mod's sources, one level above the game directory, like the client checks' reports.
		Path directory = FMLPaths.GAMEDIR.get().resolve("../src/main/resources/data/obsidrath/structure/player_pyramid_exact");
		Files.createDirectories(directory);
		for (int z = 0; z < 12; z++) {
			for (int x = 0; x < 10; x++) {
				StructureTemplate template = new StructureTemplate();
				// Entities are not captured. Structure voids are skipped, so their positions are
				// left as they are when a tile is placed.
				template.fillFromWorld(level, new BlockPos(x * 16, 0, z * 16), new Vec3i(16, 160, 16), false,
						List.of(Blocks.STRUCTURE_VOID));
				NbtIo.writeCompressed(template.save(new CompoundTag()), directory.resolve("tile_" + x + "_" + z + ".nbt"));
			}
		}
	}

	private NativePlayerCapture() {
	}
}
