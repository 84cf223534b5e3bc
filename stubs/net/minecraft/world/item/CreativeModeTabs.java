// Stand-in for Minecraft's CreativeModeTabs (host engine, not on Maven Central): tab contents built by posting the Forge event.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> COMBAT = register("combat");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = register("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = register("ingredients");
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = register("spawn_eggs");
    private static final ResourceKey<CreativeModeTab> SEARCH = register("search");

    private static ResourceKey<CreativeModeTab> register(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace(name));
        BuiltInRegistries.CREATIVE_MODE_TAB.register(key.identifier(), new CreativeModeTab());
        return key;
    }

    /** Rebuilds every tab from the event, and the search tab from all of them. */
    public static boolean tryRebuildTabContents(FeatureFlagSet features, boolean operator, HolderLookup.Provider registries) {
        // Unlike the game, which rebuilds only when its arguments change and otherwise returns
        // false, this ignores them, always rebuilds and returns true; tabs get no vanilla items.
        List<ItemStack> all = new ArrayList<>();
        for (ResourceKey<CreativeModeTab> key : List.of(COMBAT, TOOLS_AND_UTILITIES, INGREDIENTS, SPAWN_EGGS)) {
            List<ItemStack> items = new ArrayList<>();
            BuildCreativeModeTabContentsEvent.BUS.post(new BuildCreativeModeTabContentsEvent(key, items));
            BuiltInRegistries.CREATIVE_MODE_TAB.getValue(key.identifier()).setItems(items, items);
            all.addAll(items);
        }
        searchTab().setItems(all, all);
        return true;
    }

    public static CreativeModeTab searchTab() { return BuiltInRegistries.CREATIVE_MODE_TAB.getValue(SEARCH.identifier()); }

    private CreativeModeTabs() {}
}
