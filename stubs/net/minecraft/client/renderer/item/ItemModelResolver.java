// Stand-in for Minecraft's ItemModelResolver (host engine, not on Maven Central): finds an item's model definition in assets/<ns>/items/.
package net.minecraft.client.renderer.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    private final ResourceManager resources;

    public ItemModelResolver(ResourceManager resources) { this.resources = resources; }

    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level,
            LivingEntity holder, int seed) {
        state.setModel(null);
        if (stack.isEmpty()) return;
        var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Only the file's presence is checked in this stub; Minecraft takes the model from the
        // stack's item_model component.
        if (id != null && resources.getResource(id.withPath("items/" + id.path() + ".json")).isPresent()) state.setModel(id);
    }
}
