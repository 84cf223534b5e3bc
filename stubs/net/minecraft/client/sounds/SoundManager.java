// Stand-in for Minecraft's SoundManager (host engine, not on Maven Central): sound events read from assets/<ns>/sounds.json; audio is not played.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

public class SoundManager {
    private final ResourceManager resources;

    public SoundManager(ResourceManager resources) { this.resources = resources; }

    /** The event's total clip weight and subtitle, or null when sounds.json does not define it. */
    public WeighedSoundEvents getSoundEvent(Identifier id) {
        // Reads one sounds.json on each call; Minecraft loads every pack's file at reload.
        var file = resources.getResource(id.withPath("sounds.json"));
        if (file.isEmpty()) return null;
        try (var reader = file.get().openAsReader()) {
            JsonObject event = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject(id.path());
            if (event == null) return null;
            int weight = 0;
            for (JsonElement clip : event.getAsJsonArray("sounds"))
                weight += clip.isJsonObject() && clip.getAsJsonObject().has("weight") ? clip.getAsJsonObject().get("weight").getAsInt() : 1;
            return new WeighedSoundEvents(weight, event.has("subtitle") ? Component.translatable(event.get("subtitle").getAsString()) : null);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read sounds of " + id, e);
        }
    }
}
