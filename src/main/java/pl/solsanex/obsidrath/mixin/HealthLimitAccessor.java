/*
 * Gives a setter for RangedAttribute's maxValue; @Mutable lets Mixin write the field even though
 * it is declared final.
 */
package pl.solsanex.obsidrath.mixin;

import net.minecraft.world.entity.ai.attributes.RangedAttribute;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = RangedAttribute.class, remap = false)
public interface HealthLimitAccessor {
	@Mutable
	@Accessor("maxValue")
	void obsidrath$setMaximum(double maximum);
}
