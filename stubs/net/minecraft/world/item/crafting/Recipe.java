// Stand-in for Minecraft's Recipe (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<I> {
    boolean matches(I input, Level level);
    ItemStack assemble(I input);
}
