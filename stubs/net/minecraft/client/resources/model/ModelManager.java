// Stand-in for Minecraft's ModelManager (host engine, not on Maven Central): bakes the models whose JSON names a registered geometry loader.
package net.minecraft.client.resources.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.math.Transformation;

import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.TextureSlots;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.model.geometry.IGeometryLoader;

public class ModelManager {
    private final ResourceManager resources;
    private final Map<Identifier, QuadCollection> baked = new LinkedHashMap<>();
    private final Map<Identifier, TextureAtlasSprite> atlas = new LinkedHashMap<>();

    /** Reads assets/<ns>/models/**.json and bakes each one with a known "loader". */
    public ModelManager(ResourceManager resources, Map<Identifier, IGeometryLoader> loaders) {
        this.resources = resources;
        Gson gson = new Gson();
        JsonDeserializationContext context = new JsonDeserializationContext() {
            @Override public <T> T deserialize(com.google.gson.JsonElement json, java.lang.reflect.Type type) { return gson.fromJson(json, type); }
        };
        ModelBaker baker = () -> (slots, slot, name) -> {
            Material material = slots.getMaterial(slot);
            if (material == null) throw new IllegalStateException("Missing texture slot " + slot + " in " + name.debugName());
            return new Material.Baked(material, sprite(material.texture()));
        };
        resources.listResources("models", id -> id.path().endsWith(".json")).forEach((file, resource) -> {
            try (var reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // A model without a loader is not baked in this stub; Minecraft bakes such models
                // from their elements.
                if (!json.has("loader")) return;
                IGeometryLoader loader = loaders.get(Identifier.parse(json.get("loader").getAsString()));
                if (loader == null) throw new IllegalStateException("Unknown model loader " + json.get("loader"));
                Map<String, Material> slots = new LinkedHashMap<>();
                if (json.has("textures"))
                    json.getAsJsonObject("textures").entrySet().forEach(e -> slots.put(e.getKey(), new Material(Identifier.parse(e.getValue().getAsString()))));
                Identifier id = file.withPath(file.path().substring("models/".length(), file.path().length() - ".json".length()));
                baked.put(id, loader.read(json, context).bake(new TextureSlots(slots), baker, Transformation::identity, id::toString));
            } catch (Exception e) {
                throw new IllegalStateException("Cannot bake model " + file, e);
            }
        });
    }

    public QuadCollection getModel(Identifier id) { return baked.get(id); }

    /** Each texture gets its own cell of a 16 by 16 grid; any pixel that is not opaque makes it translucent. */
    private TextureAtlasSprite sprite(Identifier texture) {
        return atlas.computeIfAbsent(texture, t -> {
            int index = atlas.size();
            // Cells go out in first-request order: index 17 gives u 1/16 and v 1/16. Minecraft's
            // stitcher instead packs sprites by their pixel size.
            float u = index % 16 / 16F, v = index / 16 / 16F;
            return new TextureAtlasSprite(t, u, u + 1 / 16F, v, v + 1 / 16F, transparency(t));
        });
    }

    private TextureAtlasSprite.Transparency transparency(Identifier texture) {
        try (var in = resources.getResourceOrThrow(texture.withPath("textures/" + texture.path() + ".png")).open()) {
            BufferedImage image = ImageIO.read(in);
            for (int x = 0; x < image.getWidth(); x++)
                for (int y = 0; y < image.getHeight(); y++)
                    if (image.getRGB(x, y) >>> 24 != 0xFF) return TextureAtlasSprite.Transparency.TRANSLUCENT;
            return TextureAtlasSprite.Transparency.NONE;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read texture " + texture, e);
        }
    }
}
