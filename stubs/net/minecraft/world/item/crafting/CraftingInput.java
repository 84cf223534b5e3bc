// Stand-in for Minecraft's CraftingInput (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record CraftingInput(int width, int height, List<ItemStack> items) {
    /**
     * Empty rows and columns are kept, unlike Minecraft, which trims them.
     */
    public static CraftingInput of(int width, int height, List<ItemStack> items) { return new CraftingInput(width, height, List.copyOf(items)); }

    public ItemStack getItem(int x, int y) { return items.get(x + y * width); }
}
