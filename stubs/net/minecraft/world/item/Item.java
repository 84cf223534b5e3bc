// Stand-in for Minecraft's Item (host engine, not on Maven Central): an item type with its default components.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final Map<DataComponentType<?>, Object> components;
    private final ResourceKey<Item> id;

    /**
     * A missing id is accepted here and fails only later, in getDescriptionId; the game's
     * constructor rejects it.
     */
    public Item(Properties properties) {
        components = Map.copyOf(properties.components);
        id = properties.id;
    }

    public Map<DataComponentType<?>, Object> components() { return components; }
    @Override public Item asItem() { return this; }
    public String getDescriptionId() { return "item." + id.identifier().namespace() + "." + id.identifier().path(); }

    /**
     * Always PASS here; the game's use also acts on consumable and equippable components.
     */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity entity, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override public String toString() { return id == null ? "Item" : id.identifier().toString(); }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        private ResourceKey<Item> id;

        /**
         * Only the stack size is a default here; the game also presets components such as rarity
         * and enchantments.
         */
        public Properties() { components.put(DataComponents.MAX_STACK_SIZE, 64); }

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public <T> Properties component(DataComponentType<T> type, T value) { components.put(type, value); return this; }
        public Properties stacksTo(int size) { return component(DataComponents.MAX_STACK_SIZE, size); }
        public Properties fireResistant() { return component(DataComponents.FIRE_RESISTANT, true); }

        public Properties durability(int max) {
            components.put(DataComponents.MAX_DAMAGE, max);
            components.put(DataComponents.DAMAGE, 0);
            return stacksTo(1);
        }

        /** Attack damage of the given amount plus the material's bonus, on top of the holder's own. */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            // Unlike the game, no tool, repairable or enchantable component is added.
            List<ItemAttributeModifiers.Entry> entries = new ArrayList<>();
            entries.add(new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE,
                    attackDamage + material.attackDamageBonus(), AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND));
            entries.add(new ItemAttributeModifiers.Entry(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED,
                    attackSpeed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlot.MAINHAND));
            component(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.copyOf(entries)));
            component(DataComponents.WEAPON, new Weapon(1, 0));
            return durability(material.durability());
        }
    }

    public static final Identifier BASE_ATTACK_DAMAGE = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED = Identifier.withDefaultNamespace("base_attack_speed");
}
