// Stand-in for Minecraft's ToolMaterial (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.item;

public record ToolMaterial(int durability, float attackDamageBonus) {
    public static final ToolMaterial NETHERITE = new ToolMaterial(2031, 4);
}
