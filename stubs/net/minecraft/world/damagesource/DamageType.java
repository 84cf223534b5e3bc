// Stand-in for Minecraft's DamageType (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}
