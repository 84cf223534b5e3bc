/*
 * Runs an automated client-side check of a naturally generated citadel. On the first tick it
 * queues a task on the integrated server that locates the structure and validates its pieces. The
 * same task force-loads the citadel's chunks, fixes the time and weather, and puts the player in
 * spectator mode. The client then visits five camera viewpoints in turn, teleporting the player,
 * saving a screenshot at tick 100 of each view and moving on at tick 115. After the last view,
 * verify runs on the server thread, checks the boss, floor, roof and central lane, and stops the
 * client.
 */
package pl.solsanex.obsidrath.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import pl.solsanex.obsidrath.ObsidrathBoss;
import pl.solsanex.obsidrath.worldgen.CitadelStructure;

final class CitadelClientCheck {
    /**
     * Set on the first tick so the server setup task is queued only once.
     */
    private static boolean requested;
    /**
     * Written by the server task and read by the client tick, so it is volatile; it is set only
     * after origin and rotation are assigned.
     */
    private static volatile boolean ready;
    /**
     * World position of the template's local (0,0,0) under the first tile's rotation; transform
     * adds it last.
     */
    private static BlockPos origin;
    private static Rotation rotation;
    /**
     * Client ticks spent on the current view: teleport at 0, screenshot at 100, next view at 115.
     */
    private static int frame;
    private static int view;

    // Each entry: eye position, then look target, in template-local coordinates.
    private static final double[][] CAMERAS = {
            {141, 45, 18, 72, 36, 94},
            {72, 38, -20, 72, 32, 84},
            {72.5, 21, 76, 72.5, 25, 149},
            {104, 40, 131, 65, 25, 104},
            {47, 22, 101, 18, 24, 111}
    };
    /**
     * Indexed in parallel with CAMERAS; each entry names one screenshot file.
     */
    private static final String[] NAMES = {"exterior", "facade", "arena", "gallery", "chapel"};

    /**
     * Shifts a template-local point to the pivot (72.5, 88.5), turns it about the vertical axis by
     * the first tile's rotation, then shifts it back and adds origin. Example with CLOCKWISE_90:
     * local (82.5, y, 88.5) becomes offset (10, y, 0), then (0, y, 10), then origin + (72.5, y,
     * 98.5). It needs rotation and origin set, so it is only valid once ready is true.
     */
    private static Vec3 transform(double x, double y, double z) {
        Vec3 local = new Vec3(x - 72.5, y, z - 88.5);
        Vec3 rotated = switch (rotation) {
            case CLOCKWISE_90 -> new Vec3(-local.z, local.y, local.x);
            case CLOCKWISE_180 -> new Vec3(-local.x, local.y, -local.z);
            case COUNTERCLOCKWISE_90 -> new Vec3(local.z, local.y, -local.x);
            default -> local;
        };
        return rotated.add(origin.getX() + 72.5, origin.getY(), origin.getZ() + 88.5);
    }

    static void tick(Minecraft mc) {
        // Reapplied every tick so every screenshot uses the same brightness and a 60-degree field
        // of view.
        mc.options.gamma().set(1.0D);
        mc.options.fov().set(60);
        if (!requested) {
            requested = true;
            // Level and structure access happens on the server thread; the client tick returns
            // early until this task sets ready.
            mc.getSingleplayerServer().execute(() -> {
                var server = mc.getSingleplayerServer();
                var level = server.overworld();
                var structure = level.registryAccess()
                        .lookupOrThrow(Registries.STRUCTURE)
                        .getOrThrow(ResourceKey.create(Registries.STRUCTURE,
                                Identifier.fromNamespaceAndPath("obsidrath", "obsidian_citadel")));
                // Searches with a radius of 8 around the world origin, also considering structures
                // already found.
                var located = level.getChunkSource().getGenerator().findNearestMapStructure(
                        level, HolderSet.direct(structure), BlockPos.ZERO, 8, false);
                if (located == null) {
                    throw new IllegalStateException("Natural citadel cannot be located");
                }
                // Shifting by 4 turns block coordinates into chunk coordinates; the start is read
                // from the chunk holding the located position.
                var chunk = level.getChunk(located.getFirst().getX() >> 4, located.getFirst().getZ() >> 4);
                var start = level.structureManager().getStartForStructure(structure.value(), chunk);
                if (start == null || !start.isValid() || start.getPieces().size() != 99) {
                    throw new IllegalStateException("Natural citadel start is incomplete");
                }
                // Only this first tile's rotation is used by transform for every template-local
                // coordinate.
                var first = (CitadelStructure.Tile) start.getPieces().getFirst();
                rotation = first.getRotation();
                if (first.template().getSize().getY() != 80) throw new IllegalStateException("Citadel template was not loaded");
                // Fails only when no tile contains any tuff, so one tile with tuff is enough to
                // pass.
                if (start.getPieces().stream().map(piece -> (CitadelStructure.Tile) piece)
                        .allMatch(tile -> tile.template().filterBlocks(BlockPos.ZERO,
                                new StructurePlaceSettings(), Blocks.TUFF).isEmpty())) {
                    throw new IllegalStateException("Citadel block palette did not decode");
                }
                var placement = new StructurePlaceSettings().setRotation(rotation).setRotationPivot(CitadelStructure.PIVOT);
                // Subtracting where template (0,0,0) lands under this rotation and pivot gives the
                // world position of the template's own origin.
                origin = first.templatePosition().subtract(
                        StructureTemplate.calculateRelativePosition(placement, BlockPos.ZERO));
                var box = start.getBoundingBox();
                // Bounds are inclusive chunk indices covering the whole bounding box, so every
                // view and the checks in verify see loaded blocks.
                for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++)
                    for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++) {
                        level.setChunkForced(cx, cz, true);
                        level.getChunk(cx, cz);
                    }
                level.dimensionTypeRegistration().value().defaultClock().ifPresent(clock ->
                        server.clockManager().setTotalTicks(clock, 6000L));
                // Clear weather for 60000 ticks, with no rain time and neither rain nor thunder.
                server.setWeatherParameters(60000, 0, false, false);
                var spectator = server.getPlayerList().getPlayer(mc.player.getUUID());
                // Spectator mode lets the later teleports place the camera inside or through
                // walls.
                spectator.setGameMode(GameType.SPECTATOR);
                writeReport(located.getFirst().toShortString());
                ready = true;
            });
            return;
        }
        if (!ready) return;

        if (frame == 0) {
            var camera = CAMERAS[view];
            var eye = transform(camera[0], camera[1], camera[2]);
            var target = transform(camera[3], camera[4], camera[5]);
            var delta = target.subtract(eye);
            // Matches the game's yaw convention, where 0 faces +Z. Example: delta (-1, 0, 0) gives
            // atan2(1, 0) = 90 degrees. Pitch is negated, so a target above the eye gives a
            // negative (upward) pitch.
            float yaw = (float) Math.toDegrees(Math.atan2(-delta.x, delta.z));
            float pitch = (float) -Math.toDegrees(Math.atan2(delta.y, delta.horizontalDistance()));
            mc.getSingleplayerServer().execute(() -> {
                var level = mc.getSingleplayerServer().overworld();
                var spectator = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
                // teleportTo sets the feet position, so 1.62 (standing eye height) is subtracted;
                // the empty set makes all coordinates absolute.
                spectator.teleportTo(level, eye.x, eye.y - 1.62, eye.z, Set.of(), yaw, pitch, false);
            });
        }
        if (++frame == 100) {
            Screenshot.takeScreenshot(mc.gameRenderer.mainRenderTarget(), image -> {
                try (image) {
                    // Relative to the working directory; one file per view, overwritten on each
                    // run.
                    var path = Path.of("../build/reports/citadel/" + NAMES[view] + ".png");
                    Files.createDirectories(path.getParent());
                    image.writeToFile(path);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        if (frame >= 115) {
            frame = 0;
            // Verify is queued only once, when view steps past the last camera; on failure the
            // trace is printed, the client is told to stop and the error is rethrown.
            if (++view >= CAMERAS.length) {
                mc.getSingleplayerServer().execute(() -> {
                    try {
                        verify(mc);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        mc.execute(mc::stop);
                        throw e;
                    }
                });
            }
        }
        // Clamps view back to a valid index and parks frame at -100000, so 100000 more ticks pass
        // before a new teleport and none of the counters fire while the stop is pending.
        if (view >= CAMERAS.length) {
            view = CAMERAS.length - 1;
            frame = -100_000;
        }
    }

    private static void verify(Minecraft mc) {
        var level = mc.getSingleplayerServer().overworld();
        // Template-local (72.5, 15, 113.5) is where the single boss must stand, within sqrt(2)
        // blocks, and asleep.
        var center = transform(72.5, 15.0, 113.5);
        var bosses = level.getEntitiesOfClass(ObsidrathBoss.class, new AABB(center, center).inflate(80.0));
        if (bosses.size() != 1 || bosses.getFirst().position().distanceToSqr(center) > 2.0
                || bosses.getFirst().action() != ObsidrathBoss.SLEEP) {
            throw new IllegalStateException("Citadel must contain exactly one sleeping boss at the central sigil: " + bosses.size());
        }
        // Covers x 27..117 and z 68..158, a 91x91 grid. Every cell needs a full collision block at
        // floor height. Every 8th cell on both axes (12 x 12 = 144 samples) must also have no sky
        // visible 12 blocks above.
        for (int z = 68; z <= 158; z++) for (int x = 27; x <= 117; x++) {
            var position = transform(x + 0.5, CitadelStructure.FLOOR, z + 0.5);
            var block = BlockPos.containing(position);
            if (!level.getBlockState(block).isCollisionShapeFullBlock(level, block))
                throw new IllegalStateException("Arena floor has a hole at " + x + "," + z);
            if (((x - 27) % 8 == 0) && ((z - 68) % 8 == 0) && level.canSeeSky(block.above(12)))
                throw new IllegalStateException("Open skylight above combat floor at " + x + "," + z);
        }
        // Samples the column x = 72.5 for z 68..158 and y 15..24; every block there must be air.
        for (int z = 68; z < 159; z++) for (int y = 15; y < 25; y++) {
            var position = transform(72.5, y, z + 0.5);
            if (!level.getBlockState(BlockPos.containing(position)).isAir())
                throw new IllegalStateException("Central attack lane obstructed");
        }
        System.out.println("OBSIDRATH_CITADEL_PASSED: natural locate/worldgen, 99 tiles, continuous 91x91 floor, clear attack lane, one sleeping boss");
        mc.execute(mc::stop);
    }

    /**
     * Records where the citadel was found, replacing any earlier report.
     */
    private static void writeReport(String location) {
        try {
            var path = Path.of("../build/reports/citadel/natural-generation.txt");
            Files.createDirectories(path.getParent());
            Files.writeString(path, "Located natural citadel at " + location + "\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
