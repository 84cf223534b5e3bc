// Stand-in for Minecraft's NbtAccounter (host engine, not on Maven Central): plain behaviour.
package net.minecraft.nbt;

import java.io.IOException;

// Counts the bytes read and fails once they go past the quota.
public final class NbtAccounter {
    private final long quota;
    private long usage;

    private NbtAccounter(long quota) {
        this.quota = quota;
    }

    public static NbtAccounter unlimitedHeap() {
        return new NbtAccounter(Long.MAX_VALUE);
    }

    public static NbtAccounter create(long quota) {
        return new NbtAccounter(quota);
    }

    public void accountBytes(long bytes) throws IOException {
        usage += bytes;
        // Minecraft throws an unchecked NbtAccounterException here, not IOException.
        if (usage > quota) {
            throw new IOException("NBT data too big: read " + usage + " bytes, allowed " + quota);
        }
    }

    public long getUsage() {
        return usage;
    }
}
