// Stand-in for Minecraft's ItemEntity (host engine, not on Maven Central): a dropped stack a player can pick up.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.DroppedEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

public class ItemEntity extends DroppedEntity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }

    /** A cancelled pickup event leaves the item where it is. */
    public void playerTouch(Player player) {
        // This stub checks no pickup delay, unlike Minecraft's ItemEntity.
        if (isRemoved() || item.isEmpty() || EntityItemPickupEvent.BUS.post(new EntityItemPickupEvent(player, this))) return;
        if (player.getInventory().add(item)) discard();
    }
}
