// Stand-in for GeckoLib's GeoModel (animation library, not on Maven Central): finds a model's bones and clips in assets/<ns>/geckolib/.
package com.geckolib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.animation.Animation;
import com.geckolib.cache.object.BakedGeoModel;
import com.geckolib.renderer.base.GeoRenderState;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<Identifier, BakedGeoModel> MODELS = new HashMap<>();
    private static final Map<Identifier, Map<String, Animation>> ANIMATIONS = new HashMap<>();

    public abstract Identifier getModelResource(GeoRenderState state);
    public abstract Identifier getTextureResource(GeoRenderState state);
    public abstract Identifier getAnimationResource(T animatable);

    public void addAdditionalStateData(T animatable, Object relatedObject, GeoRenderState state) {}

    /** Bakes geckolib/models/<path>.geo.json: every bone of its geometry by name. */
    public BakedGeoModel getBakedModel(Identifier location) {
        // Files are read on first use and kept for the whole run, whereas GeckoLib's own cache is
        // rebuilt on each resource reload.
        return MODELS.computeIfAbsent(location, id -> {
            JsonObject root = read(id.withPath("geckolib/models/" + id.path() + ".geo.json"));
            Map<String, BakedGeoModel.GeoBone> bones = new LinkedHashMap<>();
            for (JsonElement geometry : root.getAsJsonArray("minecraft:geometry"))
                for (JsonElement b : geometry.getAsJsonObject().getAsJsonArray("bones")) {
                    JsonObject bone = b.getAsJsonObject();
                    bones.put(bone.get("name").getAsString(), new BakedGeoModel.GeoBone(bone.get("name").getAsString(),
                            bone.has("parent") ? bone.get("parent").getAsString() : null));
                }
            return new BakedGeoModel(bones);
        });
    }

    /** The clip of that name in geckolib/animations/<path>.animation.json, or null. */
    public Animation getBakedAnimation(T animatable, String name) {
        return ANIMATIONS.computeIfAbsent(getAnimationResource(animatable), id -> {
            Map<String, Animation> clips = new HashMap<>();
            read(id.withPath("geckolib/animations/" + id.path() + ".animation.json")).getAsJsonObject("animations").entrySet()
                    .forEach(e -> {
                        JsonObject clip = e.getValue().getAsJsonObject();
                        // A clip without animation_length gets 0 here, where GeckoLib works the
                        // length out from its keyframes; loop is read only as a boolean, so a
                        // string such as hold_on_last_frame gives false.
                        clips.put(e.getKey(), new Animation(e.getKey(), clip.has("animation_length") ? clip.get("animation_length").getAsDouble() : 0,
                                clip.has("loop") && clip.get("loop").getAsBoolean()));
                    });
            return clips;
        }).get(name);
    }

    private static JsonObject read(Identifier file) {
        try (var reader = Minecraft.getInstance().getResourceManager().getResourceOrThrow(file).openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
