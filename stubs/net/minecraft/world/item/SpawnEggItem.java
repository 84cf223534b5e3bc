// Stand-in for Minecraft's SpawnEggItem (host engine, not on Maven Central): spawns the entity type its entity data names.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.context.UseOnContext;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) { super(properties); }

    public EntityType<?> getType(ItemStack stack) {
        var data = stack.get(DataComponents.ENTITY_DATA);
        return data == null ? null : data.type();
    }

    /** Spawns the entity standing on the face that was clicked and uses up one egg outside creative. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel() instanceof ServerLevel level)) return InteractionResult.SUCCESS;
        ItemStack stack = context.getItemInHand();
        EntityType<?> type = getType(stack);
        if (type == null) return InteractionResult.FAIL;
        Entity entity = type.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        // A clicked spawner is not configured here, unlike Minecraft, which sets the spawner's
        // entity type instead.
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        entity.setYRot(context.getPlayer().getYRot() + 180);
        if (!level.addFreshEntity(entity)) return InteractionResult.FAIL;
        if (!context.getPlayer().isCreative()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
