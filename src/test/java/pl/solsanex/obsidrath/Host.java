package pl.solsanex.obsidrath;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Loads the mod once per test run, as the stand-in host does, in a fresh game directory under target/. */
final class Host {
	static final Path GAME_DIR = Path.of("target", "test-game");
	private static boolean loaded;

	/**
	 * Synchronized with a flag, so the mod loads once per JVM however many tests call this, and
	 * concurrent callers wait for that one load.
	 */
	static synchronized void load() throws Exception {
		if (loaded) return;
		if (Files.exists(GAME_DIR))
			try (Stream<Path> files = Files.walk(GAME_DIR)) {
				// Reverse order deletes files before the directories that hold them, because
				// File.delete cannot remove a directory that is not empty.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		ModLoader.load(Dist.CLIENT, GAME_DIR);
		loaded = true;
	}

	/** A new integrated server with the client joined as one player in the given mode. */
	static IntegratedServer joinNewWorld(String name, GameType mode) throws Exception {
		load();
		// The game directory is wiped only on the first load, so a name used again in the same run
		// gets the folder the earlier world left.
		IntegratedServer server = new IntegratedServer(GAME_DIR.resolve("saves").resolve(name));
		Minecraft.getInstance().joinIntegratedServer(server, new GameProfile(UUID.randomUUID(), "Player"), mode);
		return server;
	}

	/** A stone floor at y 63 from -r to r around the origin. */
	static void floor(ServerLevel level, int r) {
		for (int x = -r; x <= r; x++)
			for (int z = -r; z <= r; z++) level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
	}

	/** Spawns a boss with the mod's spawn egg, used by the player on the floor block. */
	static ObsidrathBoss spawnWithEgg(ServerPlayer player, BlockPos floorBlock) {
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Obsidrath.EGG.get()));
		player.getMainHandItem().getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, floorBlock, Direction.UP));
		// getFirst throws if the egg put no boss within 2 blocks of the floor block.
		return player.level().getEntitiesOfClass(ObsidrathBoss.class, new AABB(floorBlock).inflate(2)).getFirst();
	}

	/** Runs the client's game loop (server tick, client tick, frame) for that many ticks. */
	static void run(int ticks) {
		for (int i = 0; i < ticks; i++) Minecraft.getInstance().runTick();
	}

	private Host() {
	}
}
