// Stand-in for Minecraft's IntTag (host engine, not on Maven Central): plain behaviour.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public record IntTag(int value) implements Tag {
    public byte getId() {
        return TAG_INT;
    }

    public IntTag copy() {
        return this;
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(value);
    }

    public Optional<Number> asNumber() {
        return Optional.of(value);
    }

    @Override
    public String toString() {
        return value + "";
    }
}
