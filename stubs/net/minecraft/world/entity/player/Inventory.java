// Stand-in for Minecraft's Inventory (host engine, not on Maven Central): 36 slots plus a selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    private int selected;

    public Inventory() { java.util.Arrays.fill(items, ItemStack.EMPTY); }

    public int getSelectedSlot() { return selected; }
    public void setSelectedSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Invalid selected slot " + slot);
        selected = slot;
    }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack getSelectedItem() { return items[selected]; }

    /** Puts the stack into the first empty slot. */
    public boolean add(ItemStack stack) {
        // This stub never merges into a matching stack, unlike Minecraft, which fills those first.
        for (int i = 0; i < items.length; i++)
            if (items[i].isEmpty()) { items[i] = stack; return true; }
        return false;
    }
}
