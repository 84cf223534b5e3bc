// Stand-in for Minecraft's ItemAttributeModifiers (host engine, not on Maven Central): modifiers an item gives in a slot.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {}

    /** The attribute's value from the base with this item's modifiers for the slot applied. */
    public double compute(Holder<Attribute> attribute, double base, EquipmentSlot slot) {
        return AttributeInstance.calculate(base, modifiers.stream()
                .filter(e -> e.attribute() == attribute && e.slot() == slot).map(Entry::modifier).toList(), attribute.value());
    }
}
