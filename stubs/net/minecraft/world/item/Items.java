// Stand-in for Minecraft's Items (host engine, not on Maven Central): the vanilla items the mod uses.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item BLAZE_ROD = register("blaze_rod", new Item.Properties());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item.Properties().fireResistant());
    public static final Item NETHERITE_SWORD = register("netherite_sword",
            new Item.Properties().sword(ToolMaterial.NETHERITE, 3, -2.4F).fireResistant());
    /**
     * Armor here has only durability: unlike the game, it is not fire resistant and has no
     * equippable or armor components.
     */
    public static final Item NETHERITE_HELMET = register("netherite_helmet", new Item.Properties().durability(407));
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", new Item.Properties().durability(592));
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", new Item.Properties().durability(555));
    public static final Item NETHERITE_BOOTS = register("netherite_boots", new Item.Properties().durability(481));

    private static Item register(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item item = new Item(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        BuiltInRegistries.ITEM.register(id, item);
        return item;
    }

    private Items() {}
}
