// Stand-in for Minecraft's PermissionSet (host engine, not on Maven Central): plain behaviour.
package net.minecraft.server.permissions;

public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
