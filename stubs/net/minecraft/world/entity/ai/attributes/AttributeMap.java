// Stand-in for Minecraft's AttributeMap (host engine, not on Maven Central): the instances an entity's supplier lists.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        // Every instance is built up front here, while Minecraft creates each one from the
        // supplier on first lookup.
        supplier.baseValues().forEach((attribute, base) -> instances.put(attribute, new AttributeInstance(attribute, base)));
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) { return instances.get(attribute); }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getValue();
    }

    /** Each instance with its attribute's registry id. */
    public void forEach(BiConsumer<Identifier, AttributeInstance> action) {
        instances.forEach((attribute, instance) -> action.accept(BuiltInRegistries.ATTRIBUTE.getKey(attribute.value()), instance));
    }
}
