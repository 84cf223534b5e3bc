// Stand-in for Minecraft's NbtIo (host engine, not on Maven Central): plain behaviour, real NBT binary format.
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// A file is an unnamed root compound: byte 10, empty name (writeUTF), payload. Compressed files are gzip.
public final class NbtIo {
    private static final int MAX_DEPTH = 512;

    private NbtIo() {
    }

    // Does not close the given stream.
    public static CompoundTag readCompressed(InputStream in, NbtAccounter accounter) throws IOException {
        // Minecraft's NbtIo reads through a try-with-resources wrapper and so closes the given
        // stream. This stub leaves it open.
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(in))), accounter);
    }

    public static CompoundTag readCompressed(Path path, NbtAccounter accounter) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return readCompressed(in, accounter);
        }
    }

    // Does not close the given stream.
    public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
        // Only finish is called, so the gzip trailer is written but the caller's stream stays
        // open. Minecraft closes the compressor stream and the caller's stream with it.
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(gzip));
        write(tag, data);
        data.flush();
        gzip.finish();
    }

    public static void writeCompressed(CompoundTag tag, Path path) throws IOException {
        try (OutputStream out = Files.newOutputStream(path)) {
            writeCompressed(tag, out);
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        return read(in, NbtAccounter.unlimitedHeap());
    }

    public static CompoundTag read(DataInput in, NbtAccounter accounter) throws IOException {
        byte id = in.readByte();
        if (id != Tag.TAG_COMPOUND) {
            throw new IOException("Root tag must be a compound, found tag id " + id);
        }
        in.readUTF();
        return (CompoundTag) readPayload(id, in, accounter, 0);
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    private static Tag readPayload(byte id, DataInput in, NbtAccounter accounter, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("NBT tree deeper than " + MAX_DEPTH);
        }
        return switch (id) {
            case Tag.TAG_BYTE -> {
                // Only the payload width is charged here, from 1 byte up to 8 for long and double.
                // Minecraft's readers also charge a fixed size for each tag object, so the same
                // quota lets more numeric tags through this stub.
                accounter.accountBytes(1);
                yield new ByteTag(in.readByte());
            }
            case Tag.TAG_SHORT -> {
                accounter.accountBytes(2);
                yield new ShortTag(in.readShort());
            }
            case Tag.TAG_INT -> {
                accounter.accountBytes(4);
                yield new IntTag(in.readInt());
            }
            case Tag.TAG_LONG -> {
                accounter.accountBytes(8);
                yield new LongTag(in.readLong());
            }
            case Tag.TAG_FLOAT -> {
                accounter.accountBytes(4);
                yield new FloatTag(in.readFloat());
            }
            case Tag.TAG_DOUBLE -> {
                accounter.accountBytes(8);
                yield new DoubleTag(in.readDouble());
            }
            case Tag.TAG_STRING -> {
                String s = in.readUTF();
                accounter.accountBytes(2 + 2L * s.length());
                yield new StringTag(s);
            }
            case Tag.TAG_BYTE_ARRAY -> {
                byte[] a = new byte[length(in, accounter, 1)];
                in.readFully(a);
                yield new ByteArrayTag(a);
            }
            case Tag.TAG_INT_ARRAY -> {
                int[] a = new int[length(in, accounter, 4)];
                for (int k = 0; k < a.length; k++) {
                    a[k] = in.readInt();
                }
                yield new IntArrayTag(a);
            }
            case Tag.TAG_LONG_ARRAY -> {
                long[] a = new long[length(in, accounter, 8)];
                for (int k = 0; k < a.length; k++) {
                    a[k] = in.readLong();
                }
                yield new LongArrayTag(a);
            }
            case Tag.TAG_LIST -> {
                byte type = in.readByte();
                int n = length(in, accounter, 4);
                if (type == Tag.TAG_END && n > 0) {
                    throw new IOException("List of end tags with " + n + " elements");
                }
                ListTag list = new ListTag();
                for (int k = 0; k < n; k++) {
                    list.add(readPayload(type, in, accounter, depth + 1));
                }
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                accounter.accountBytes(48);
                CompoundTag compound = new CompoundTag();
                for (byte type; (type = in.readByte()) != Tag.TAG_END; ) {
                    String name = in.readUTF();
                    accounter.accountBytes(2 + 2L * name.length());
                    compound.put(name, readPayload(type, in, accounter, depth + 1));
                }
                yield compound;
            }
            default -> throw new IOException("Unknown tag id " + id);
        };
    }

    // Reads an element count and accounts for its elements before anything is allocated.
    private static int length(DataInput in, NbtAccounter accounter, int elementSize) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            throw new IOException("Negative length " + n);
        }
        accounter.accountBytes(4 + (long) n * elementSize);
        return n;
    }
}
