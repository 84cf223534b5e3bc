// Stand-in for Mojang's blaze3d InputConstants (renderer, not on Maven Central): keys by name.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public record Key(String getName) {}

    /**
     * Any name gives a key here, unlike InputConstants, which throws for an unknown name.
     */
    public static Key getKey(String name) { return new Key(name); }

    private InputConstants() {}
}
