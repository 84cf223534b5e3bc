/*
 * Drives an automated client check of a naturally generated floating pyramid. On its first call,
 * tick schedules setup on the integrated server thread. Setup locates the structure, records its
 * origin and rotation, and verifies manifest block probes, the boss spawn, terrain clearance and
 * the world ceiling. It then lights the structure's chunks and raises the ready flag. Later ticks
 * either park the player once for a free-camera preview, or step through each camera view, taking
 * a screenshot per view before stopping the client. The transform helper turns template-local
 * points into world points from the origin and rotation that setup stores.
 */
package pl.solsanex.obsidrath.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.datafixers.util.Pair;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import pl.solsanex.obsidrath.ObsidrathBoss;
import pl.solsanex.obsidrath.worldgen.PyramidStructure;

final class PyramidClientCheck {
	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	private static final Path REPORT = Path.of("../build/reports/player-pyramid");
	/**
	 * Each row holds a template-local eye point (x, y, z) followed by the point the camera looks
	 * at.
	 */
	private static final double[][] VIEWS = {
		{210, 130, -70, 80, 86, 111},
		{80, 91, 8, 80, 105, 111},
		{80, 78, 96, 80, 82, 135},
		{80, 298, 100, 80, 68, 100},
		{80, 69.62, 23, 80, 118, 112},
		{205, 30, -50, 80, 46, 112}
	};
	/**
	 * Indexed in step with VIEWS; each entry becomes the PNG file name for that view.
	 */
	private static final String[] NAMES = {"exterior", "entrance", "interior", "top", "ground-view", "island"};
	/**
	 * Ensures setup is scheduled on the server only once, on the first tick.
	 */
	private static boolean requested;
	private static boolean previewPositioned;
	/**
	 * Volatile because the light-future callback sets it off the client thread, and tick reads it.
	 */
	private static volatile boolean ready;
	/**
	 * Written by setup on the server thread before ready is set; transform reads it.
	 */
	private static BlockPos origin;
	private static Rotation rotation;
	/**
	 * Ticks spent on the current view; it is reset to 0 at 160.
	 */
	private static int frame;
	private static int view;

	// Maps template-local coordinates to world coordinates, rotating around the template pivot.
	private static Vec3 transform(double x, double y, double z) {
		// Example with CLOCKWISE_90, local (210, 130, -70): p = (129.5, 130, -166.5) becomes
		// (166.5, 130, 129.5), then origin + (80.5, 0, 96.5) is added back.
		Vec3 p = new Vec3(x - 80.5, y, z - 96.5);
		p = switch (rotation) {
			case CLOCKWISE_90 -> new Vec3(-p.z, p.y, p.x);
			case CLOCKWISE_180 -> new Vec3(-p.x, p.y, -p.z);
			case COUNTERCLOCKWISE_90 -> new Vec3(p.z, p.y, -p.x);
			default -> p;
		};
		return p.add(origin.getX() + 80.5, origin.getY(), origin.getZ() + 96.5);
	}

	/**
	 * Runs every client tick. Each view lasts 160 ticks: the server-side teleport happens at frame
	 * 0, chunks are resent at 50, the screenshot is taken at 140 and the next view starts at 160.
	 */
	static void tick(Minecraft mc) {
		mc.options.gamma().set(1.0);
		// View 2 is "interior", which gets a wider field of view.
		mc.options.fov().set(view == 2 ? 90 : 65);
		mc.options.cloudStatus().set(CloudStatus.OFF);
		if (!requested) {
			requested = true;
			mc.getSingleplayerServer().execute(() -> {
				try {
					setup(mc);
				} catch (Exception exception) {
					exception.printStackTrace();
					// A setup failure stops the client on its own thread, so the run ends instead
					// of waiting on ready forever.
					mc.execute(mc::stop);
				}
			});
			return;
		}
		if (!ready) return;
		// In preview mode the player is placed once and every later tick returns early, so no
		// screenshots are taken and the client is never stopped.
		if (Boolean.getBoolean("obsidrath.previewPyramid")) {
			if (!previewPositioned) {
				previewPositioned = true;
				Vec3 eye = transform(210, 130, -70);
				Vec3 delta = transform(80, 86, 111).subtract(eye);
				// Yaw is 0 when delta points along +z and 90 when it points along -x.
				float yaw = (float) Math.toDegrees(Math.atan2(-delta.x, delta.z));
				float pitch = (float) -Math.toDegrees(Math.atan2(delta.y, delta.horizontalDistance()));
				mc.getSingleplayerServer().execute(() -> {
					IntegratedServer server = mc.getSingleplayerServer();
					ServerPlayer player = server.getPlayerList().getPlayer(mc.player.getUUID());
					player.setGameMode(GameType.CREATIVE);
					// Subtracting 1.62 puts the feet below the eye point, so the camera sits at
					// the eye point itself.
					player.teleportTo(server.overworld(), eye.x, eye.y - 1.62, eye.z, Set.of(), yaw, pitch, false);
					player.getAbilities().flying = true;
					player.onUpdateAbilities();
					System.out.println("OBSIDRATH_PREVIEW_READY: new natural-generation world, creative flight, free camera; client stays open");
				});
			}
			return;
		}
		double[] c = VIEWS[view];
		Vec3 eye = transform(c[0], c[1], c[2]);
		Vec3 delta = transform(c[3], c[4], c[5]).subtract(eye);
		float yaw = (float) Math.toDegrees(Math.atan2(-delta.x, delta.z));
		float pitch = (float) -Math.toDegrees(Math.atan2(delta.y, delta.horizontalDistance()));
		// The client pose is re-applied every tick so that drift or server corrections cannot move
		// the camera during the 160 frames. Setting the previous-rotation fields stops
		// interpolation from blending in the old angle.
		mc.player.setDeltaMovement(Vec3.ZERO);
		mc.player.setPos(eye.x, eye.y - 1.62, eye.z);
		mc.player.setYRot(yaw);
		mc.player.yRotO = yaw;
		mc.player.setXRot(pitch);
		mc.player.xRotO = pitch;
		if (frame == 0) {
			// Syncs the server-side player once per view, so the server tracks chunks around the
			// new position.
			mc.getSingleplayerServer().execute(() -> {
				ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
				p.teleportTo(mc.getSingleplayerServer().overworld(), eye.x, eye.y - 1.62, eye.z, Set.of(), yaw, pitch, false);
			});
		}
		if (frame == 50) {
			mc.getSingleplayerServer().execute(() -> {
				ServerLevel level = mc.getSingleplayerServer().overworld();
				ServerPlayer p = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
				// Example: an origin x of 1000 gives chunk 62. The loops cover 15 × 17 = 255 chunk
				// columns around the pyramid, resent with their light data.
				int x0 = origin.getX() >> 4, z0 = origin.getZ() >> 4;
				for (int z = z0 - 2; z <= z0 + 14; z++)
					for (int x = x0 - 2; x <= x0 + 12; x++)
						p.connection.send(new ClientboundLevelChunkWithLightPacket(level.getChunk(x, z), level.getChunkSource().getLightEngine(), null, null));
			});
		}
		// Pre-increment means the screenshot fires on the tick where frame goes from 139 to 140.
		if (++frame == 140) {
			String name = NAMES[view];
			Screenshot.takeScreenshot(mc.gameRenderer.mainRenderTarget(), image -> {
				// The try-with-resources block closes the NativeImage once it is written. The
				// checked exception is wrapped because the callback cannot throw it.
				try (image) {
					Files.createDirectories(REPORT);
					image.writeToFile(REPORT.resolve(name + ".png"));
				} catch (Exception exception) {
					throw new IllegalStateException(exception);
				}
			});
		}
		if (frame >= 160) {
			frame = 0;
			// After the last view, view and frame are set so VIEWS[view] stays in range and frame
			// never again reaches 0, 50, 140 or 160 if tick still runs.
			if (++view == VIEWS.length) {
				System.out.println("OBSIDRATH_PYRAMID_PASSED: edited terrain probes, height clearance, 120 tiles, one sleeping boss");
				mc.stop();
				view = VIEWS.length - 1;
				frame = -100_000;
			}
		}
	}

	private static void setup(Minecraft mc) throws Exception {
		IntegratedServer server = mc.getSingleplayerServer();
		ServerLevel level = server.overworld();
		Holder.Reference<Structure> holder = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getOrThrow(
			ResourceKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("obsidrath", "obsidian_pyramid")));
		Pair<BlockPos, Holder<Structure>> found = level.getChunkSource().getGenerator().findNearestMapStructure(
			level, HolderSet.direct(holder), BlockPos.ZERO, 12, false);
		// Nothing was found within the searched radius from the world origin.
		if (found == null) throw new IllegalStateException("No natural pyramid found");
		var chunk = level.getChunk(found.getFirst().getX() >> 4, found.getFirst().getZ() >> 4);
		StructureStart start = level.structureManager().getStartForStructure(holder.value(), chunk);
		// The check requires exactly TILE_COUNT pieces, so a partly generated start fails here.
		if (start == null || !start.isValid() || start.getPieces().size() != PyramidStructure.TILE_COUNT)
			throw new IllegalStateException("Incomplete pyramid start");
		var first = (PyramidStructure.Tile) start.getPieces().getFirst();
		rotation = first.getRotation();
		var settings = new StructurePlaceSettings().setRotation(rotation).setRotationPivot(new BlockPos(80, 0, 96));
		// Removes the offset that rotating about the (80, 0, 96) pivot gives local zero, leaving
		// the unrotated origin that transform expects.
		origin = first.templatePosition().subtract(StructureTemplate.calculateRelativePosition(settings, BlockPos.ZERO));
		BoundingBox bb = start.getBoundingBox();
		// Force-loads the bounding box plus a two-chunk margin. Example: minX 100 gives chunk 6,
		// so loading starts at chunk 4.
		for (int z = (bb.minZ() >> 4) - 2; z <= (bb.maxZ() >> 4) + 2; z++)
			for (int x = (bb.minX() >> 4) - 2; x <= (bb.maxX() >> 4) + 2; x++) {
				level.setChunkForced(x, z, true);
				level.getChunk(x, z);
			}
		try (InputStream input = server.getResourceManager().getResourceOrThrow(Identifier.fromNamespaceAndPath(
			"obsidrath", "edited_pyramid_manifest.json")).open()) {
			JsonObject manifest = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement entry : manifest.getAsJsonArray("probes")) {
				JsonObject probe = entry.getAsJsonObject();
				JsonArray pos = probe.getAsJsonArray("pos");
				// Adding .5 centres the point in its block before rotation, so containing picks
				// the same block under any rotation.
				BlockPos p = BlockPos.containing(transform(pos.get(0).getAsDouble() + .5, pos.get(1).getAsInt(),
					pos.get(2).getAsDouble() + .5));
				Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(probe.get("block").getAsString()));
				if (!level.getBlockState(p).is(block)) throw new IllegalStateException("Player edit mismatch at " + p
					+ " expected " + probe.get("block") + " actual " + level.getBlockState(p));
			}
		}
		BlockPos spawn = PyramidStructure.BOSS_POSITION;
		Vec3 center = transform(spawn.getX() + .5, spawn.getY(), spawn.getZ() + .5);
		BlockPos floor = BlockPos.containing(center).below();
		if (!level.getBlockState(floor).isCollisionShapeFullBlock(level, floor))
			throw new IllegalStateException("Boss has no floor");
		List<ObsidrathBoss> bosses = level.getEntitiesOfClass(ObsidrathBoss.class, new AABB(center, center).inflate(70));
		// The checks pass only with exactly one boss in the 141-block box, sleeping, and within
		// sqrt(2) blocks of the centre.
		if (bosses.size() != 1 || bosses.getFirst().position().distanceToSqr(center) > 2
			|| bosses.getFirst().action() != ObsidrathBoss.SLEEP) throw new IllegalStateException("Pyramid boss spawn mismatch " + bosses.size());
		level.dimensionTypeRegistration().value().defaultClock().ifPresent(c -> server.clockManager().setTotalTicks(c, 6_000L));
		server.setWeatherParameters(60_000, 0, false, false);
		server.getPlayerList().getPlayer(mc.player.getUUID()).setGameMode(GameType.SPECTATOR);
		int maxTerrain = Integer.MIN_VALUE;
		// Samples every 4 blocks, clamped to 159 and 191: 41 × 49 = 2009 columns across the
		// template footprint. Heights come from the chunk generator, not from the placed blocks.
		for (int zi = 0; zi <= 48; zi++)
			for (int xi = 0; xi <= 40; xi++) {
				int x = Math.min(xi * 4, 159), z = Math.min(zi * 4, 191);
				BlockPos p = BlockPos.containing(transform(x, 0, z));
				int terrain = level.getChunkSource().getGenerator().getFirstOccupiedHeight(
					p.getX(), p.getZ(), Heightmap.Types.WORLD_SURFACE_WG, level, level.getChunkSource().randomState());
				maxTerrain = Math.max(maxTerrain, terrain);
			}
		// The clearance value is the gap between the origin and the highest sampled terrain.
		if (origin.getY() - maxTerrain < PyramidStructure.CLEARANCE) throw new IllegalStateException("Floating island intersects terrain");
		if (origin.getY() + PyramidStructure.HEIGHT > level.getMaxY()) throw new IllegalStateException("Pyramid exceeds world ceiling");
		Files.createDirectories(REPORT);
		Files.writeString(REPORT.resolve("natural-generation.txt"), "Floating pyramid at " + found.getFirst()
			+ " origin " + origin + " rotation " + rotation + " terrain clearance " + (origin.getY() - maxTerrain) + "\n");
		ArrayList<CompletableFuture<?>> lights = new ArrayList<>();
		// Only chunks inside the bounding box are lit. Ready is set once every light future
		// completes, which unblocks tick.
		for (int z = bb.minZ() >> 4; z <= bb.maxZ() >> 4; z++)
			for (int x = bb.minX() >> 4; x <= bb.maxX() >> 4; x++)
				lights.add(level.getChunkSource().getLightEngine().lightChunk(level.getChunk(x, z), false));
		CompletableFuture.allOf(lights.toArray(CompletableFuture[]::new)).thenRun(() -> ready = true);
	}
}
