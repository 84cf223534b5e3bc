// Stand-in for Minecraft's ShortTag (host engine, not on Maven Central): plain behaviour.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public record ShortTag(short value) implements Tag {
    public byte getId() {
        return TAG_SHORT;
    }

    public ShortTag copy() {
        return this;
    }

    public void write(DataOutput out) throws IOException {
        out.writeShort(value);
    }

    public Optional<Number> asNumber() {
        return Optional.of(value);
    }

    @Override
    public String toString() {
        return value + "s";
    }
}
