// Stand-in for Minecraft's StructureTemplateManager (host engine, not on Maven Central): templates from the generated folder or the class path.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class StructureTemplateManager {
    private final ResourceManager resources;
    private final Path generated;
    private final Map<Identifier, StructureTemplate> templates = new HashMap<>();

    public StructureTemplateManager(ResourceManager resources, Path generated) {
        this.resources = resources;
        this.generated = generated;
    }

    /** generated/<ns>/structures/<path>.nbt, then data/<ns>/structure/<path>.nbt; an empty template when neither exists. */
    public StructureTemplate getOrCreate(Identifier id) {
        return templates.computeIfAbsent(id, key -> {
            StructureTemplate template = new StructureTemplate();
            Path file = generated.resolve(key.namespace()).resolve("structures").resolve(key.path() + ".nbt");
            try (InputStream in = Files.exists(file) ? Files.newInputStream(file)
                    : resources.getResource(key.withPath("structure/" + key.path() + ".nbt")).map(r -> {
                        try { return r.open(); } catch (IOException e) { throw new IllegalStateException(e); }
                    }).orElse(null)) {
                if (in != null) template.load(BuiltInRegistries.BLOCK, NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap()));
            } catch (IOException e) {
                // Any read failure throws here; the game logs it and falls back to an empty
                // template, and it also upgrades old template data to the current version, which
                // this stub skips.
                throw new IllegalStateException("Cannot read structure template " + key, e);
            }
            return template;
        });
    }
}
