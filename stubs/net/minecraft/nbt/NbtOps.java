// Stand-in for Minecraft's NbtOps (host engine, not on Maven Central): plain behaviour.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {
    }

    public Tag empty() {
        return EndTag.INSTANCE;
    }

    public Tag createString(String value) {
        return new StringTag(value);
    }

    public Tag createInt(int value) {
        return new IntTag(value);
    }

    public Tag createLong(long value) {
        return new LongTag(value);
    }

    public Tag createFloat(float value) {
        return new FloatTag(value);
    }

    public Tag createDouble(double value) {
        return new DoubleTag(value);
    }

    public Tag createBoolean(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    // Empty (end) values are left out, as NBT cannot store them.
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag compound = new CompoundTag();
        entries.forEach((key, tag) -> {
            if (tag.getId() != Tag.TAG_END) {
                compound.put(key, tag);
            }
        });
        return compound;
    }

    public Tag createList(List<Tag> elements) {
        ListTag list = new ListTag();
        elements.stream().filter(t -> t.getId() != Tag.TAG_END).forEach(list::add);
        return list;
    }

    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag(String s) ? DataResult.success(s) : DataResult.error(() -> "Not a string: " + input);
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input.asNumber().map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Not a number: " + input));
    }

    public DataResult<Boolean> getBooleanValue(Tag input) {
        // Nonzero is tested on the double value, so 256 or 0.5 reads as true. The default
        // getBooleanValue of DynamicOps tests byteValue() instead and reads both as false.
        return getNumberValue(input).map(n -> n.doubleValue() != 0);
    }

    public DataResult<Map<String, Tag>> getMapValues(Tag input) {
        if (!(input instanceof CompoundTag compound)) {
            return DataResult.error(() -> "Not a compound: " + input);
        }
        Map<String, Tag> out = new LinkedHashMap<>();
        compound.keySet().forEach(key -> out.put(key, compound.get(key)));
        return DataResult.success(out);
    }

    // Array tags also read as lists of their elements.
    public DataResult<List<Tag>> getList(Tag input) {
        List<Tag> out = new ArrayList<>();
        switch (input) {
            case ListTag list -> list.forEach(out::add);
            case ByteArrayTag(byte[] a) -> {
                for (byte v : a) {
                    out.add(new ByteTag(v));
                }
            }
            case IntArrayTag(int[] a) -> {
                for (int v : a) {
                    out.add(new IntTag(v));
                }
            }
            case LongArrayTag(long[] a) -> {
                for (long v : a) {
                    out.add(new LongTag(v));
                }
            }
            default -> {
                return DataResult.error(() -> "Not a list: " + input);
            }
        }
        return DataResult.success(out);
    }

    /** Copies a tree from one ops to another: maps, lists, numbers (keeping their width), strings. */
    public static <A, B> B convert(DynamicOps<A> from, DynamicOps<B> to, A value) {
        var map = from.getMapValues(value);
        if (map.isSuccess()) {
            Map<String, B> out = new LinkedHashMap<>();
            map.getOrThrow().forEach((key, element) -> out.put(key, convert(from, to, element)));
            return to.createMap(out);
        }
        var list = from.getList(value);
        if (list.isSuccess()) return to.createList(list.getOrThrow().stream().map(e -> convert(from, to, e)).toList());
        var number = from.getNumberValue(value);
        if (number.isSuccess()) {
            return switch (number.getOrThrow()) {
                case Long l -> to.createLong(l);
                case Float f -> to.createFloat(f);
                case Double d -> to.createDouble(d);
                case Number n -> to.createInt(n.intValue());
            };
        }
        var string = from.getStringValue(value);
        return string.isSuccess() ? to.createString(string.getOrThrow()) : to.empty();
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
