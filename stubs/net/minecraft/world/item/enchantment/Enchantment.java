// Stand-in for Minecraft's Enchantment (host engine, not on Maven Central): plain behaviour; the engine's enchantment set is not rebuilt.
package net.minecraft.world.item.enchantment;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(TagKey<Item> supportedItems) {
    public boolean isSupportedItem(ItemStack stack) { return stack.is(supportedItems); }
}
