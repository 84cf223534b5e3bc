// Stand-in for Minecraft's ByteArrayTag (host engine, not on Maven Central): plain behaviour.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public record ByteArrayTag(byte[] value) implements Tag {
    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    public ByteArrayTag copy() {
        return new ByteArrayTag(value.clone());
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        out.write(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag t && Arrays.equals(value, t.value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[B;");
        for (int k = 0; k < value.length; k++) {
            sb.append(k == 0 ? "" : ",").append(value[k]).append('b');
        }
        return sb.append(']').toString();
    }
}
