// Stand-in for Minecraft's LongArrayTag (host engine, not on Maven Central): plain behaviour.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record LongArrayTag(long[] value) implements Tag {
    public byte getId() {
        return TAG_LONG_ARRAY;
    }

    public LongArrayTag copy() {
        return new LongArrayTag(value.clone());
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (long v : value) {
            out.writeLong(v);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag t && Arrays.equals(value, t.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[L;");
        for (int k = 0; k < value.length; k++) {
            sb.append(k == 0 ? "" : ",").append(value[k]).append('L');
        }
        return sb.append(']').toString();
    }
}
