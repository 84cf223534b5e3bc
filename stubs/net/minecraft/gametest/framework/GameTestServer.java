// Stand-in for Minecraft's game-test server (host engine, not on Maven Central): runs the registered test functions one after another on an integrated server.
package net.minecraft.gametest.framework;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

public final class GameTestServer {
    /** A test's outcome: null message when it passed. */
    public record Result(Identifier test, String failure) {
        public boolean passed() { return failure == null; }
        @Override public String toString() { return (passed() ? "PASS " : "FAIL ") + test + (passed() ? "" : ": " + failure); }
    }

    /** Ticks past the last scheduled step before a test that has not succeeded counts as timed out. */
    private static final int GRACE_TICKS = 100;

    /** Loads the mod with the working directory as game directory and runs every registered test, or those named. */
    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.DEDICATED_SERVER, Path.of(""));
        var server = new IntegratedServer(Path.of("saves", "gametest"));
        List<Identifier> tests = args.length == 0 ? List.copyOf(BuiltInRegistries.TEST_FUNCTION.keySet())
                : java.util.Arrays.stream(args).map(Identifier::parse).toList();
        List<Result> results = runTests(server, tests);
        server.stopServer();
        long passed = results.stream().filter(Result::passed).count();
        System.out.println(passed + " passed, " + (results.size() - passed) + " failed, of " + results.size() + " game tests");
        System.exit(passed == results.size() ? 0 : 1);
    }

    /**
     * Each test gets its own area, 512 blocks apart along x, with a stone ground one block under the
     * test's own floor (relative y 0, 96 blocks across), and runs while the server ticks until it
     * succeeds, fails or times out.
     */
    public static List<Result> runTests(MinecraftServer server, List<Identifier> tests) {
        List<Result> results = new ArrayList<>();
        for (int i = 0; i < tests.size(); i++) {
            Consumer<GameTestHelper> function = BuiltInRegistries.TEST_FUNCTION.getValue(tests.get(i));
            if (function == null) throw new IllegalArgumentException("No test function " + tests.get(i));
            var helper = new GameTestHelper(server.overworld(), new BlockPos(512 * (i + 1), 64, 0));
            // Each test stands on a stone floor laid here; Minecraft's game tests each load a
            // structure template and run in batches.
            for (int x = -32; x < 64; x++)
                for (int z = -32; z < 64; z++) helper.setBlock(x, 0, z, net.minecraft.world.level.block.Blocks.STONE);
            String failure = null;
            try {
                function.accept(helper);
                while (!helper.succeeded() && helper.getTick() <= Math.max(helper.lastScheduledTick(), 0) + GRACE_TICKS) {
                    server.tickServer();
                    helper.tick();
                }
                if (!helper.succeeded()) failure = "timed out after " + helper.getTick() + " ticks";
            } catch (RuntimeException | AssertionError e) {
                failure = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            Result result = new Result(tests.get(i), failure);
            System.out.println(result);
            results.add(result);
        }
        return results;
    }

    private GameTestServer() {}
}
