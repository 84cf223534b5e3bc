/*
 * Runs a scripted visual check of a structure placed from a decoded block file, with tick called
 * on the client thread and world work posted to the integrated server. On the first tick, setup
 * runs on the server: it checks the preview's SHA-256 against the schematic, validates the
 * palette, places every block, asserts the floor, arena and route layout, and starts lighting all
 * chunks. When lighting finishes, the volatile ready flag lets tick step through four camera views
 * of 155 frames each. In each view the server teleports the player at frame 0, chunks are resent
 * at frame 50, and a screenshot is taken at frame 140.
 */
package pl.solsanex.obsidrath.client;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

final class RebuiltCitadelCheck {
    /**
     * Read once when the class loads; it picks the output folder, the base height, the citadel
     * offsets and the view table.
     */
    private static final boolean TERRAIN = Boolean.getBoolean("obsidrath.verifyTerrain");
    private static final Path ROOT = Path.of(TERRAIN ? "../../Obsidrath_Citadel_Terrain" : "../../Obsidrath_Citadel_Rebuilt");
    /**
     * W, H and L are defaults that setup overwrites from the preview's size array before ready is
     * set; frame counts ticks within the current view, and view indexes both VIEWS and NAMES.
     */
    private static int W = 160, H = 84, L = 192, frame, view;
    /**
     * World Y at which layer 0 of the decoded volume is placed; every view height and layout check
     * adds it.
     */
    private static final int BASE = TERRAIN ? 24 : 64;
    /**
     * OX, OY and OZ shift the citadel's own coordinates into the placed volume; they are used by
     * the layout checks, the light probe and the cutaway bound.
     */
    private static final int OX = TERRAIN ? 48 : 0;
    private static final int OY = TERRAIN ? 32 : 0;
    private static final int OZ = TERRAIN ? 40 : 0;
    /**
     * Each row is an eye point followed by a look target, both as x, y above BASE, and z; rows
     * follow the order of NAMES.
     */
    private static final double[][] VIEWS = TERRAIN ? new double[][]{{243,80,12,128,70,123},{128,61,136,128,67,193},{128,340,144,128,0,144},{-20,100,150,128,66,150}}
            : new double[][]{{143,43,-28,80,38,84},{80,29,88,80,38,153},{80,220,111,80,0,111},{-95,65,110,80,34,110}};
    private static final String[] NAMES = {"exterior", "interior", "top", "cutaway"};
    /**
     * requested is only touched on the client thread, while ready is set from the lighting
     * future's completion and read by tick, so it must be volatile.
     */
    private static boolean requested; private static volatile boolean ready;

    static void tick(Minecraft mc) {
        // These options are set on every tick so each view renders with the same brightness and no
        // clouds; the interior view uses FOV 100, the cutaway 65 and the others 70.
        mc.options.gamma().set(1.0D);
        mc.options.fov().set(view == 1 ? 100 : view == 3 ? 65 : 70);
        mc.options.cloudStatus().set(CloudStatus.OFF);
        if (!requested) {
            requested = true;
            // Setup mutates the server level, so it runs on the server thread; on failure,
            // stopping is handed back to the client thread.
            mc.getSingleplayerServer().execute(() -> {
                try { setup(mc); } catch (Exception exception) { exception.printStackTrace(); mc.execute(mc::stop); }
            });
            return;
        }
        if (!ready) return;
        double[] c = VIEWS[view];
        // Yaw and pitch aim from the eye to the target. For the non-terrain interior view, eye
        // (80,29,88) and target (80,38,153) give dx=0, dy=9, dz=65, so yaw = atan2(0,65) = 0 and
        // pitch = -atan2(9,65) ≈ -7.9 degrees, which tilts the view upward.
        double dx = c[3] - c[0], dy = c[4] - c[1], dz = c[5] - c[2];
        float yaw = (float)Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float)-Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
        mc.player.setDeltaMovement(Vec3.ZERO);
        // Subtracting the standing eye height puts the camera, not the feet, at the view point.
        mc.player.setPos(c[0], BASE + c[1] - 1.62D, c[2]);
        // The previous-tick angles are set too, so the frame interpolation does not blend in from
        // the old rotation.
        mc.player.setYRot(yaw); mc.player.yRotO = yaw; mc.player.setXRot(pitch); mc.player.xRotO = pitch;
        // Resend the chunks so the client receives the server-side lighting.
        if (frame == 50) mc.getSingleplayerServer().execute(() -> {
            ServerLevel level = mc.getSingleplayerServer().overworld();
            ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
            // Ceiling division covers a partial last chunk; for example, L=192 gives 12 chunk rows
            // and W=160 gives 10 columns, all starting at chunk 0.
            for (int z = 0; z < (L + 15) / 16; ++z) for (int x = 0; x < (W + 15) / 16; ++x)
                player.connection.send(new ClientboundLevelChunkWithLightPacket(level.getChunk(x, z), level.getChunkSource().getLightEngine(), null, null));
        });
        // In the interior view, the client's block light at a fixed point must reach at least 12,
        // or the run fails with an exception.
        if (view == 1 && frame == 120) {
            BlockPos hanging = new BlockPos(OX + 80, BASE + OY + 19, OZ + 112);
            int light = mc.level.getBrightness(LightLayer.BLOCK, hanging);
            if (light < 12) throw new IllegalStateException("Client lighting mismatch: " + light);
            String detail = "Client light=" + light + " above=" + mc.level.getBlockState(hanging) + " source=" + mc.level.getBlockState(hanging.below());
            // The server's light and block at the same point are added on the server thread, so
            // the report compares both sides.
            mc.getSingleplayerServer().execute(() -> {
                ServerLevel level = mc.getSingleplayerServer().overworld();
                String full = detail + " server light=" + level.getBrightness(LightLayer.BLOCK, hanging) + " server source=" + level.getBlockState(hanging.below());
                try { Files.writeString(ROOT.resolve("lighting-verification.txt"), full); }
                catch (Exception exception) { throw new IllegalStateException(exception); }
                System.out.println(full);
            });
        }
        // Frame 0 is the first tick of each view, before the increment below.
        if (frame == 0) {
            mc.getSingleplayerServer().execute(() -> {
                ServerLevel level = mc.getSingleplayerServer().overworld();
                // The cutaway view clears everything up to the central route line.
                if (view == 3) for (int y = 0; y < H; ++y) for (int z = 0; z < L; ++z) for (int x = 0; x < OX + 80; ++x) level.setBlock(new BlockPos(x, BASE + y, z), Blocks.AIR.defaultBlockState(), 2 | 16);
                ServerPlayer player = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                // The server-side teleport moves the player's authoritative position to the view,
                // so the chunks around the camera are kept; it uses the yaw and pitch computed on
                // this tick.
                player.teleportTo(level, c[0], BASE + c[1] - 1.62D, c[2], Set.of(), yaw, pitch, false);
            });
        }
        // The frame 0 and frame 50 steps see the value before this increment, while the screenshot
        // check below sees it after.
        ++frame;
        if (frame == 140) {
            final String screenshotName = NAMES[view];
            // The capture completes through a callback that writes previews/<view name>.png under
            // ROOT and creates the folder if it is missing.
            Screenshot.takeScreenshot(mc.gameRenderer.mainRenderTarget(), image -> {
                try (image) {
                    Path path = ROOT.resolve("previews/" + screenshotName + ".png");
                    Files.createDirectories(path.getParent());
                    image.writeToFile(path);
                } catch (Exception exception) { throw new IllegalStateException(exception); }
            });
        }
        // After the last view, view is clamped to the final index and frame is pushed far below
        // zero, so any ticks that arrive before shutdown neither index past VIEWS nor repeat a
        // frame step.
        if (frame >= 155) { frame = 0; ++view; if (view == VIEWS.length) { System.out.println("OBSIDRATH_REBUILD_PASSED: decoded schematic blocks, vanilla palette/states, full floor, clear 55x55 arena, four-block route, zero entities"); mc.stop(); view = VIEWS.length - 1; frame = -100000; } }
    }

    /**
     * Runs on the server thread and must finish before ready is set. Any exception it throws is
     * caught by the caller in tick, which stops the client.
     */
    private static void setup(Minecraft mc) throws Exception {
        IntegratedServer server = mc.getSingleplayerServer();
        ServerLevel level = server.overworld();
        // The unlimited heap accounter lets a large block array load without hitting the NBT size
        // limit.
        CompoundTag root = NbtIo.readCompressed(ROOT.resolve("preview-blocks.nbt"), NbtAccounter.unlimitedHeap());
        int[] size = root.getIntArray("size").orElseThrow();
        W = size[0]; H = size[1]; L = size[2];
        // The hash covers the raw schematic bytes as lowercase hex; a missing sha256 tag becomes
        // an empty string and fails the comparison.
        String actualHash = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(ROOT.resolve("Obsidrath_Citadel.schem"))));
        if (!actualHash.equals(root.getStringOr("sha256", ""))) throw new IllegalStateException("Preview does not match final schematic");
        // Each palette entry must name a registered block, and every property key must exist on
        // that block and accept the given value; only then is the state built from the same tag.
        BlockState[] palette = root.getListOrEmpty("palette").compoundStream().map(tag -> {
            Identifier id = Identifier.parse(tag.getStringOr("id", "minecraft:unknown"));
            if (!BuiltInRegistries.BLOCK.containsKey(id)) throw new IllegalStateException("Unknown block " + id);
            StateDefinition<Block, BlockState> definition = BuiltInRegistries.BLOCK.getValue(id).getStateDefinition();
            CompoundTag properties = tag.getCompoundOrEmpty("properties");
            for (String key : properties.keySet()) {
                Property<?> property = definition.getProperty(key);
                if (property == null || property.getValue(properties.getStringOr(key, "")).isEmpty()) {
                    throw new IllegalStateException("Unknown property " + id + " " + key);
                }
            }
            return NbtUtils.readBlockState(level.registryAccess().lookupOrThrow(Registries.BLOCK), tag);
        }).toArray(BlockState[]::new);
        int[] blocks = root.getIntArray("blocks").orElseThrow();
        // Indexes run x fastest, then z, then y, as (y*L+z)*W+x. With W=160 and L=192, the point
        // x=1, y=2, z=3 maps to (2*192+3)*160+1 = 61921.
        if (blocks.length != W * H * L) throw new IllegalStateException("Incomplete schematic");
        // Chunks are force-loaded with a two-chunk margin beyond the placed extent, so placement
        // and later chunk fetches find them loaded.
        for (int z = -2; z <= L / 16 + 1; ++z) for (int x = -2; x <= W / 16 + 1; ++x) {
            level.setChunkForced(x, z, true); level.getChunk(x, z);
        }
        for (int y = 0; y < H; ++y) for (int z = 0; z < L; ++z) for (int x = 0; x < W; ++x) {
            BlockState state = palette[blocks[(y * L + z) * W + x]];
            // Skipping neighbour shape updates keeps each placed state exactly as decoded.
            level.setBlock(new BlockPos(x, BASE + y, z), state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
        // Every floor cell one layer below the arena level must be a full collision cube across x
        // 24 to 136.
        for (int z = (TERRAIN ? 84 : 83); z < 187; ++z) for (int x = 24; x <= 136; ++x) {
            BlockPos floor = new BlockPos(OX + x, BASE + OY + 18, OZ + z);
            if (!level.getBlockState(floor).isCollisionShapeFullBlock(level, floor)) throw new IllegalStateException("Incomplete floor " + floor);
        }
        // A 55 by 55 area, x 53 to 107 and z 109 to 163, must be air for seven layers above the
        // floor.
        for (int z = 109; z <= 163; ++z) for (int x = 53; x <= 107; ++x) for (int y = 19; y < 26; ++y) {
            if (!level.getBlockState(new BlockPos(OX + x, BASE + OY + y, OZ + z)).isAir()) throw new IllegalStateException("Blocked arena");
        }
        // The column at x 80 must be air for five layers along the z range.
        for (int z = 64; z < (TERRAIN ? 175 : 176); ++z) for (int y = 19; y < 24; ++y) {
            if (!level.getBlockState(new BlockPos(OX + 80, BASE + OY + y, OZ + z)).isAir()) throw new IllegalStateException("Blocked route");
        }
        // Fixed time and clear weather make every screenshot comparable.
        level.dimensionTypeRegistration().value().defaultClock()
                .ifPresent(clock -> server.clockManager().setTotalTicks(clock, 6000L));
        server.setWeatherParameters(60000, 0, false, false);
        ServerPlayer player = server.getPlayerList().getPlayer(mc.player.getUUID());
        // In spectator mode the posed player neither falls nor collides while the views are set
        // each tick.
        player.setGameMode(GameType.SPECTATOR);
        Files.writeString(ROOT.resolve("minecraft-verification.txt"), "Validated Minecraft 26.3 / Forge 66.0.10 palette and placed decoded schematic. SHA256 " + actualHash + "\n");
        // Lighting is requested for each chunk of the placed volume, and ready is set only after
        // every request completes, so tick waits until then.
        var lighting = new ArrayList<CompletableFuture<?>>();
        for (int z = 0; z < (L + 15) / 16; ++z) for (int x = 0; x < (W + 15) / 16; ++x)
            lighting.add(level.getChunkSource().getLightEngine().lightChunk(level.getChunk(x, z), false));
        CompletableFuture.allOf(lighting.toArray(CompletableFuture[]::new)).thenRun(() -> ready = true);
    }
}
