// Stand-in for Minecraft's ShapedRecipe (host engine, not on Maven Central): a pattern of items, matched anywhere in the grid and optionally mirrored.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public record ShapedRecipe(List<String> pattern, Map<Character, Item> key, ItemStack result, boolean mirrored) implements CraftingRecipe {
    @Override
    public boolean matches(CraftingInput input, Level level) {
        // Unlike the game, blank edge rows and columns of the pattern are not trimmed, so they
        // must fit in the grid and stay empty.
        int width = pattern.getFirst().length(), height = pattern.size();
        for (int dx = 0; dx + width <= input.width(); dx++)
            for (int dy = 0; dy + height <= input.height(); dy++)
                if (matches(input, dx, dy, false) || mirrored && matches(input, dx, dy, true)) return true;
        return false;
    }

    private boolean matches(CraftingInput input, int dx, int dy, boolean mirror) {
        int width = pattern.getFirst().length(), height = pattern.size();
        for (int x = 0; x < input.width(); x++)
            for (int y = 0; y < input.height(); y++) {
                int px = x - dx, py = y - dy;
                char symbol = px < 0 || py < 0 || px >= width || py >= height ? ' '
                        : pattern.get(py).charAt(mirror ? width - 1 - px : px);
                ItemStack stack = input.getItem(x, y);
                if (symbol == ' ' ? !stack.isEmpty() : !stack.is(key.get(symbol))) return false;
            }
        return true;
    }

    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }
}
