// Stand-in for Minecraft's PermissionCheck (host engine, not on Maven Central): plain behaviour.
package net.minecraft.server.permissions;

public interface PermissionCheck {
    boolean check(PermissionSet permissions);

    record Require(Permission permission) implements PermissionCheck {
        @Override public boolean check(PermissionSet permissions) { return permissions.hasPermission(permission); }
    }
}
