// Stand-in for Minecraft's CraftingRecipe (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
}
