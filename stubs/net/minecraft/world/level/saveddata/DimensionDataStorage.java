// Stand-in for Minecraft's DimensionDataStorage (host engine, not on Maven Central): one instance per type, saved through its codec.
package net.minecraft.world.level.saveddata;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;

public class DimensionDataStorage {
    private final Path directory;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path directory, HolderLookup.Provider registries) { this.directory = directory; }

    private Path file(SavedDataType<?> type) { return directory.resolve(type.id().namespace()).resolve(type.id().path() + ".dat"); }

    /** The loaded instance, read from its file the first time, or a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> {
            Path file = file(type);
            if (!Files.exists(file)) return type.constructor().get();
            try {
                CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
                // Decodes with plain NbtOps, ignoring the registries and the type's DataFixTypes;
                // the game upgrades old data to the current version first and decodes with its
                // registries.
                return type.codec().parse(NbtOps.INSTANCE, root.get("data")).getOrThrow();
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void saveAll() {
        cache.forEach((type, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            root.put("data", ((SavedDataType<SavedData>) type).codec().encodeStart(NbtOps.INSTANCE, data).getOrThrow());
            try {
                Files.createDirectories(file(type).getParent());
                NbtIo.writeCompressed(root, file(type));
            } catch (IOException e) {
                throw new IllegalStateException("Cannot write " + file(type), e);
            }
            data.setDirty(false);
        });
    }
}
