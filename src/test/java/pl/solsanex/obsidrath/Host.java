package pl.solsanex.obsidrath;

import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Loads the mod once per test run, as the stand-in host does, in a fresh game directory under target/. */
final class Host {
	static final Path GAME_DIR = Path.of("target", "test-game");
	private static boolean loaded;

	static synchronized void load() throws Exception {
		if (loaded) return;
		if (Files.exists(GAME_DIR))
			try (Stream<Path> files = Files.walk(GAME_DIR)) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		ModLoader.load(Dist.CLIENT, GAME_DIR);
		loaded = true;
	}

	/** A new integrated server with the client joined as one player in the given mode. */
	static IntegratedServer joinNewWorld(String name, GameType mode) throws Exception {
		load();
		IntegratedServer server = new IntegratedServer(GAME_DIR.resolve("saves").resolve(name));
		Minecraft.getInstance().joinIntegratedServer(server, new GameProfile(UUID.randomUUID(), "Player"), mode);
		return server;
	}

	private Host() {
	}
}
