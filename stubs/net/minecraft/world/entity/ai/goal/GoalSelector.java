// Stand-in for Minecraft's GoalSelector (host engine, not on Maven Central): runs every usable goal, by priority.
package net.minecraft.world.entity.ai.goal;

import java.util.Map;
import java.util.TreeMap;
import java.util.ArrayList;
import java.util.List;

public class GoalSelector {
    private final Map<Integer, List<Goal>> goals = new TreeMap<>();

    public void addGoal(int priority, Goal goal) { goals.computeIfAbsent(priority, p -> new ArrayList<>()).add(goal); }

    public void tick() {
        // This stub resolves no control-flag conflicts between goals, unlike Minecraft.
        goals.values().forEach(list -> list.stream().filter(Goal::canUse).forEach(Goal::tick));
    }
}
