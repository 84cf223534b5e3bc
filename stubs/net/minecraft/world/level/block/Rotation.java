// Stand-in for Minecraft's Rotation (host engine, not on Maven Central): quarter turns about the Y axis.
package net.minecraft.world.level.block;

import com.mojang.serialization.Codec;

import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    /** Stored as the ordinal number. */
    public static final Codec<Rotation> LEGACY_CODEC = Codec.INT.xmap(i -> values()[Math.floorMod(i, 4)], Rotation::ordinal);

    public static Rotation getRandom(RandomSource random) { return values()[random.nextInt(4)]; }

    public Direction rotate(Direction direction) {
        Direction result = direction;
        if (direction.getStepY() != 0) return direction;
        for (int i = 0; i < ordinal(); i++) result = result.getClockWise();
        return result;
    }

    public Rotation getRotated(Rotation other) { return values()[(ordinal() + other.ordinal()) % 4]; }
}
