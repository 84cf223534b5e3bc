// Stand-in for Minecraft's Permission (host engine, not on Maven Central): a permission granted from an operator level up.
package net.minecraft.server.permissions;

public record Permission(int level) {
}
