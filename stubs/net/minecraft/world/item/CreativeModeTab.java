// Stand-in for Minecraft's CreativeModeTab (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CreativeModeTab {
    private List<ItemStack> displayItems = List.of();
    private List<ItemStack> searchItems = List.of();

    public Collection<ItemStack> getDisplayItems() { return displayItems; }
    public Collection<ItemStack> getSearchTabDisplayItems() { return searchItems; }

    /**
     * Contents come only from here, not the game's per-tab generator.
     */
    public void setItems(List<ItemStack> display, List<ItemStack> search) {
        displayItems = List.copyOf(display);
        searchItems = List.copyOf(new ArrayList<>(search));
    }
}
