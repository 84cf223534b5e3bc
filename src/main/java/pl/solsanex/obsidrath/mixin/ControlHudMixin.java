/*
 * Replaces the item hotbar with ControlHud's drawing and hides the selected-item name while
 * ControlClient.active() reports true; otherwise both HUD methods run unchanged.
 */
package pl.solsanex.obsidrath.mixin;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.solsanex.obsidrath.client.ControlClient;
import pl.solsanex.obsidrath.client.ControlHud;

@Mixin(value = Hud.class, remap = false)
public abstract class ControlHudMixin {
	@Inject(method = "extractItemHotbar", at = @At("HEAD"), cancellable = true)
	private void obsidrath$hotbar(GuiGraphicsExtractor g, DeltaTracker tracker, CallbackInfo ci) {
		// ControlHud.draw receives the same graphics extractor the hotbar would have used, then
		// cancelling skips the vanilla hotbar code.
		if (ControlClient.active()) {
			ControlHud.draw(g);
			ci.cancel();
		}
	}

	@Inject(method = "extractSelectedItemName", at = @At("HEAD"), cancellable = true)
	private void obsidrath$name(GuiGraphicsExtractor g, CallbackInfo ci) {
		if (ControlClient.active())
			ci.cancel();
	}
}
