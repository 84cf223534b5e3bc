/*
 * An item that, used on an Obsidrath boss, asks BossControl to start control on the server only.
 */
package pl.solsanex.obsidrath.control;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import pl.solsanex.obsidrath.ObsidrathBoss;

/** Starts boss control when used on an Obsidrath boss. */
public final class ControlItem extends Item {
    public ControlItem(Properties properties) { super(properties); }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity entity,
            InteractionHand hand) {
        // Other entities are left to their normal handling.
        if (!(entity instanceof ObsidrathBoss boss)) return InteractionResult.PASS;
        if (player instanceof ServerPlayer serverPlayer) BossControl.begin(serverPlayer, boss);
        // Reports success on both sides, even if begin refuses.
        return InteractionResult.SUCCESS;
    }
}
