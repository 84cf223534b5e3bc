package pl.solsanex.obsidrath.mixin;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.solsanex.obsidrath.control.BossControl;

@Mixin(value = ServerPlayer.class, remap = false)
public abstract class ControlServerPlayerMixin {
	/**
	 * Server side: the normal update would recompute invisibility from effects and clear it.
	 */
	@Inject(method = "updateInvisibilityStatus", at = @At("HEAD"), cancellable = true)
	private void obsidrath$invisibility(CallbackInfo ci) {
		// Keep the player invisible while boss control is active instead of
		// letting the normal status update reset the flag.
		ServerPlayer self = (ServerPlayer) (Object) this;
		if (BossControl.active(self)) {
			// Set every update so the flag cannot drift back to visible while control lasts.
			self.setInvisible(true);
			ci.cancel();
		}
	}
}
