// Stand-in for Minecraft's TextureSlots (host engine, not on Maven Central): a model's texture names by slot.
package net.minecraft.client.resources.model.sprite;

import java.util.Map;

public record TextureSlots(Map<String, Material> slots) {
    public Material getMaterial(String slot) { return slots.get(slot); }
}
