// Stand-in for Minecraft's ListTag (host engine, not on Maven Central): plain behaviour.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

// All elements share one tag type, as the binary format stores a single element id.
public final class ListTag implements Tag, Iterable<Tag> {
    private final List<Tag> list = new ArrayList<>();

    public boolean add(Tag tag) {
        if (tag.getId() == TAG_END) {
            throw new IllegalArgumentException("Cannot add an end tag to a list");
        }
        // Mixed element types throw here; Minecraft's ListTag accepts them and wraps elements in
        // compounds when it writes a mixed list.
        if (!list.isEmpty() && list.getFirst().getId() != tag.getId()) {
            throw new IllegalArgumentException("Cannot add tag type " + tag.getId() + " to a list of type " + list.getFirst().getId());
        }
        return list.add(tag);
    }

    public Tag get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public Stream<CompoundTag> compoundStream() {
        return list.stream().filter(CompoundTag.class::isInstance).map(CompoundTag.class::cast);
    }

    public CompoundTag getCompoundOrEmpty(int index) {
        return at(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public int getIntOr(int index, int defaultValue) {
        return number(index).map(Number::intValue).orElse(defaultValue);
    }

    public double getDoubleOr(int index, double defaultValue) {
        return number(index).map(Number::doubleValue).orElse(defaultValue);
    }

    public String getStringOr(int index, String defaultValue) {
        return at(index) instanceof StringTag(String s) ? s : defaultValue;
    }

    public byte getId() {
        return TAG_LIST;
    }

    public ListTag copy() {
        ListTag copy = new ListTag();
        list.forEach(t -> copy.list.add(t.copy()));
        return copy;
    }

    public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : list.getFirst().getId());
        out.writeInt(list.size());
        for (Tag tag : list) {
            tag.write(out);
        }
    }

    @Override
    public Iterator<Tag> iterator() {
        return list.iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ListTag t && list.equals(t.list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return list.toString().replace(", ", ",");
    }

    private Tag at(int index) {
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private Optional<Number> number(int index) {
        Tag tag = at(index);
        return tag == null ? Optional.empty() : tag.asNumber();
    }
}
