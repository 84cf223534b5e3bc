// Stand-in for Minecraft's GameTestHelper (host engine, not on Maven Central): a test's origin, its scheduled steps and its outcome.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    private record Step(long tick, Runnable action) {}

    private final ServerLevel level;
    private final BlockPos origin;
    private final List<Step> steps = new ArrayList<>();
    private final List<Runnable> everyTick = new ArrayList<>();
    private long tick;
    private boolean succeeded;

    public GameTestHelper(ServerLevel level, BlockPos origin) {
        this.level = level;
        this.origin = origin;
    }

    public ServerLevel getLevel() { return level; }
    /**
     * Only adds the origin; Minecraft also applies the test structure's rotation.
     */
    public BlockPos absolutePos(BlockPos relative) { return origin.offset(relative); }
    public Vec3 absoluteVec(Vec3 relative) { return relative.add(origin.getX(), origin.getY(), origin.getZ()); }
    public void setBlock(int x, int y, int z, Block block) { level.setBlockAndUpdate(absolutePos(new BlockPos(x, y, z)), block.defaultBlockState()); }

    /** Runs the action once the test has run for that many ticks (on the next tick if that time has passed). */
    public void runAtTickTime(long time, Runnable action) { steps.add(new Step(time, action)); }
    public void onEachTick(Runnable action) { everyTick.add(action); }
    public void assertTrue(boolean condition, String message) { if (!condition) throw new GameTestAssertException(message); }
    public void succeed() { succeeded = true; }
    public boolean succeeded() { return succeeded; }
    public long getTick() { return tick; }
    /** The latest tick a step is waiting for, or -1 when none is left. */
    public long lastScheduledTick() { return steps.stream().mapToLong(Step::tick).max().orElse(-1); }

    /** One tick of the test: its per-tick actions, then the steps that are due, in the order they were scheduled. */
    public void tick() {
        tick++;
        for (Runnable action : List.copyOf(everyTick)) action.run();
        for (Step step : List.copyOf(steps))
            if (step.tick() <= tick && !succeeded) {
                steps.remove(step);
                step.action().run();
            }
    }
}
