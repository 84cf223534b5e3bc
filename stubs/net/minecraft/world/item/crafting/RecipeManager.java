// Stand-in for Minecraft's RecipeManager (host engine, not on Maven Central): shaped crafting recipes read from data/*/recipe/*.json.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final List<RecipeHolder<CraftingRecipe>> crafting = new ArrayList<>();

    public RecipeManager(ResourceManager resources) {
        resources.listResources("recipe", id -> id.path().endsWith(".json")).forEach((file, resource) -> {
            try (var reader = resource.openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only shaped crafting is read; the game also loads shapeless, smelting and other
                // recipe types.
                if (!json.get("type").getAsString().equals("minecraft:crafting_shaped")) return;
                List<String> pattern = json.getAsJsonArray("pattern").asList().stream().map(e -> e.getAsString()).toList();
                Map<Character, Item> key = new HashMap<>();
                // Each key must be one item id here; tag or list ingredients, which the game
                // accepts, fail.
                json.getAsJsonObject("key").entrySet().forEach(e -> key.put(e.getKey().charAt(0), item(e.getValue().getAsString())));
                JsonObject result = json.getAsJsonObject("result");
                ItemStack stack = new ItemStack(item(result.get("id").getAsString()), result.has("count") ? result.get("count").getAsInt() : 1);
                boolean mirrored = !json.has("mirrored") || json.get("mirrored").getAsBoolean();
                String path = file.path().substring("recipe/".length(), file.path().length() - ".json".length());
                crafting.add(new RecipeHolder<>(file.withPath(path), new ShapedRecipe(pattern, key, stack, mirrored)));
            } catch (Exception e) {
                // One bad recipe stops all loading here, where the game logs it and skips it.
                throw new IllegalStateException("Bad recipe " + file, e);
            }
        });
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (item == null) throw new IllegalStateException("Unknown item " + id);
        return item;
    }

    @SuppressWarnings("unchecked")
    public <I, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (type != RecipeType.CRAFTING) return Optional.empty();
        return crafting.stream().filter(r -> r.value().matches((CraftingInput) input, level)).findFirst()
                .map(r -> (RecipeHolder<T>) (RecipeHolder<?>) r);
    }
}
