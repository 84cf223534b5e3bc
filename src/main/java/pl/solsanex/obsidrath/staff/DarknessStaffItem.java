/*
 * Staff item that, on a server-side use, replaces the player's summoned ghosts through
 * StaffSummons, then starts a cooldown, wears the stack by one and plays a spell sound.
 */
package pl.solsanex.obsidrath.staff;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class DarknessStaffItem extends Item {
	/**
	 * 100 ticks is 5 seconds at the standard 20 ticks per second.
	 */
	public static final int COOLDOWN_TICKS = 100;

	public DarknessStaffItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		if (player.isSpectator() || player.getCooldowns().isOnCooldown(stack))
			return InteractionResult.FAIL;
		if (player instanceof ServerPlayer owner) {
			StaffSummons.replace(owner);
			owner.getCooldowns().addCooldown(stack, COOLDOWN_TICKS);
			stack.hurtAndBreak(1, owner, hand);
			level.playSound(null, owner.blockPosition(), SoundEvents.EVOKER_CAST_SPELL, SoundSource.PLAYERS, 0.8F,
					0.8F);
		}
		// The client side skips the block above but still returns SUCCESS, as does the server
		// after summoning.
		return InteractionResult.SUCCESS;
	}
}
