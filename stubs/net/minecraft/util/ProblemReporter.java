// Stand-in for Minecraft's ProblemReporter (host engine, not on Maven Central): plain behaviour.
package net.minecraft.util;

@FunctionalInterface
public interface ProblemReporter {
    ProblemReporter DISCARDING = message -> {
    };

    void report(String message);
}
