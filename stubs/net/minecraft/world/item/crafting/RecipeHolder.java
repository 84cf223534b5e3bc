// Stand-in for Minecraft's RecipeHolder (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

public record RecipeHolder<T extends Recipe<?>>(Identifier id, T value) {
}
