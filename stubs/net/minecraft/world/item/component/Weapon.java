// Stand-in for Minecraft's Weapon (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.item.component;

public record Weapon(int itemDamagePerAttack, float disableBlockingForSeconds) {
}
