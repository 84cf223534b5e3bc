// Stand-in for Minecraft's ClockManager (host engine, not on Maven Central): world clocks by id.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class ClockManager {
    private final Map<Identifier, Long> ticks = new HashMap<>();

    public void setTotalTicks(Identifier clock, long total) { ticks.put(clock, total); }
    public long getTotalTicks(Identifier clock) { return ticks.getOrDefault(clock, 0L); }
}
