// Stand-in for Minecraft's ItemStack (host engine, not on Maven Central): an item, a count and its components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        components = this.item == null ? new HashMap<>() : new HashMap<>(this.item.components());
    }

    public Item getItem() { return item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void shrink(int amount) { count -= amount; }
    public boolean isEmpty() { return item == null || count <= 0; }
    public boolean is(Item other) { return !isEmpty() && item == other; }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && BuiltInRegistries.ITEM.getHolder(item).map(h -> h.is(tag)).orElse(false);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) { return (T) components.get(type); }
    public <T> void set(DataComponentType<T> type, T value) { components.put(type, value); }

    /**
     * A missing size gives 64 here; the game's default is 1.
     */
    public int getMaxStackSize() { Integer size = get(DataComponents.MAX_STACK_SIZE); return size == null ? 64 : size; }
    public int getMaxDamage() { Integer max = get(DataComponents.MAX_DAMAGE); return max == null ? 0 : max; }
    public int getDamageValue() { Integer damage = get(DataComponents.DAMAGE); return damage == null ? 0 : damage; }
    /**
     * Stored unclamped here; the game clamps damage to between 0 and the maximum.
     */
    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, damage); }
    public boolean isDamageableItem() { return getMaxDamage() > 0; }

    /** Wears the stack; creative players don't wear items, and a worn-out stack breaks. */
    public void hurtAndBreak(int amount, LivingEntity owner, InteractionHand hand) {
        // Unlike the game, wear here skips Unbreaking, the unbreakable check and any break
        // callback.
        if (!isDamageableItem() || owner instanceof Player player && player.isCreative()) return;
        setDamageValue(getDamageValue() + amount);
        if (getDamageValue() >= getMaxDamage()) shrink(1);
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @Override public String toString() { return getCount() + " " + item; }
}
