// Part of the Minecraft stand-in (host engine, not on Maven Central): reads data/<ns>/worldgen/structure/*.json through each structure type's codec.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

final class WorldgenData {
    static void load(RegistryAccess registries, ResourceManager resources) {
        Registry<Structure> structures = registries.add(Registries.STRUCTURE);
        resources.listResources("worldgen/structure", id -> id.path().endsWith(".json")).forEach((file, resource) -> {
            try (var reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                StructureType<?> type = BuiltInRegistries.STRUCTURE_TYPE.getValue(Identifier.parse(json.get("type").getAsString()));
                if (type == null) throw new IllegalStateException("Unknown structure type " + json.get("type"));
                Structure structure = type.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
                String path = file.path().substring("worldgen/structure/".length(), file.path().length() - ".json".length());
                structures.register(file.withPath(path), structure);
            } catch (Exception e) {
                throw new IllegalStateException("Bad structure " + file, e);
            }
        });
    }

    private WorldgenData() {}
}
