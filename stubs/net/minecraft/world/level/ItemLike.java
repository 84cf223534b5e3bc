// Stand-in for Minecraft's ItemLike (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
