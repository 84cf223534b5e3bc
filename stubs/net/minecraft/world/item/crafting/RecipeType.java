// Stand-in for Minecraft's RecipeType (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.item.crafting;

public record RecipeType<T extends Recipe<?>>(String name) {
    public static final RecipeType<CraftingRecipe> CRAFTING = new RecipeType<>("crafting");
}
