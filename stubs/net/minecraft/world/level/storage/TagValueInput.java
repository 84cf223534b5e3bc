// Stand-in for Minecraft's TagValueInput (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

import java.util.Optional;
import java.util.Set;

public final class TagValueInput implements ValueInput {
    private final ProblemReporter reporter;
    private final CompoundTag tag;

    private TagValueInput(ProblemReporter reporter, CompoundTag tag) {
        this.reporter = reporter;
        this.tag = tag;
    }

    // The registries are not needed by this stand-in's codecs.
    public static ValueInput create(ProblemReporter reporter, HolderLookup.Provider registries, CompoundTag tag) {
        return new TagValueInput(reporter, tag);
    }

    public int getIntOr(String key, int defaultValue) {
        return tag.getIntOr(key, defaultValue);
    }

    public long getLongOr(String key, long defaultValue) {
        return tag.getLongOr(key, defaultValue);
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        return tag.getBooleanOr(key, defaultValue);
    }

    public String getStringOr(String key, String defaultValue) {
        return tag.getStringOr(key, defaultValue);
    }

    public float getFloatOr(String key, float defaultValue) {
        return tag.getFloatOr(key, defaultValue);
    }

    public double getDoubleOr(String key, double defaultValue) {
        return tag.getDoubleOr(key, defaultValue);
    }

    // Missing gives empty; a value that does not decode is reported and gives empty.
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        if (value == null) {
            return Optional.empty();
        }
        return codec.parse(NbtOps.INSTANCE, value).resultOrPartial(message -> reporter.report("Failed to read " + key + ": " + message));
    }

    public Optional<ValueInput> child(String key) {
        return tag.getCompound(key).map(child -> new TagValueInput(reporter, child));
    }

    public ValueInput childOrEmpty(String key) {
        return child(key).orElseGet(() -> new TagValueInput(reporter, new CompoundTag()));
    }

    public Optional<String> getString(String key) {
        return tag.getString(key);
    }

    public Set<String> keySet() {
        return tag.keySet();
    }
}
