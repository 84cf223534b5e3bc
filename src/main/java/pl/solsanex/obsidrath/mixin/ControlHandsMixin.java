/*
 * Cancels the first-person hands-and-items pass whenever ControlClient.active() reports true, so
 * neither hands nor held items are drawn.
 */
package pl.solsanex.obsidrath.mixin;

import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.solsanex.obsidrath.client.ControlClient;

@Mixin(value = FirstPersonHandsAndItemsRenderer.class, remap = false)
public abstract class ControlHandsMixin {
	/**
	 * Injected at HEAD with cancellation enabled, so ci.cancel() skips the whole original method
	 * body.
	 */
	@Inject(method = "submitHandsWithItems", at = @At("HEAD"), cancellable = true)
	private void obsidrath$hands(CallbackInfo ci) {
		// Skip the first-person hands and items while control is active.
		if (ControlClient.active())
			ci.cancel();
	}
}
