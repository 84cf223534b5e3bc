// Stand-in for Minecraft's Mth (host engine, not on Maven Central): plain behaviour.
package net.minecraft.util;

public final class Mth {
    /** Wraps an angle into [-180, 180). */
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360F;
        if (d >= 180F) d -= 360F;
        if (d < -180F) d += 360F;
        return d;
    }

    public static float clamp(float v, float min, float max) { return v < min ? min : Math.min(v, max); }
    public static double clamp(double v, double min, double max) { return v < min ? min : Math.min(v, max); }
    public static float lerp(float t, float a, float b) { return a + t * (b - a); }

    private Mth() {}
}
