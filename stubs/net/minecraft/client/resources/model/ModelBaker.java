// Stand-in for Minecraft's ModelBaker (host engine, not on Maven Central): resolves a model's texture slots to atlas sprites.
package net.minecraft.client.resources.model;

import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.client.resources.model.sprite.TextureSlots;

public interface ModelBaker {
    MaterialBaker materials();

    interface MaterialBaker {
        Material.Baked resolveSlot(TextureSlots slots, String slot, ModelDebugName name);
    }
}
