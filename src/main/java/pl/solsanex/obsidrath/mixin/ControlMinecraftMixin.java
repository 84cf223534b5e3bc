/*
 * Routes client input through ControlClient: its key handler runs before every keybind pass, and
 * while control is active, attacking, held mining and item use are suppressed, with the attack
 * press forwarded to ControlClient.attack().
 */
package pl.solsanex.obsidrath.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pl.solsanex.obsidrath.client.ControlClient;

@Mixin(value = Minecraft.class, remap = false)
public abstract class ControlMinecraftMixin {
	@Inject(method = "handleKeybinds", at = @At("HEAD"))
	private void obsidrath$keys(CallbackInfo ci) {
		// Not guarded by active(), so ControlClient sees each keybind pass even when control is
		// off.
		ControlClient.keys();
	}

	@Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
	private void obsidrath$attack(CallbackInfoReturnable<Boolean> cir) {
		if (ControlClient.active()) {
			ControlClient.attack();
			// Setting a return value cancels the method, which then returns false without running
			// the vanilla attack.
			cir.setReturnValue(false);
		}
	}

	@Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true)
	private void obsidrath$mining(boolean held, CallbackInfo ci) {
		if (ControlClient.active())
			ci.cancel();
	}

	@Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
	private void obsidrath$use(CallbackInfo ci) {
		if (ControlClient.active())
			ci.cancel();
	}
}
