// Stand-in for Minecraft's LevelBasedPermissionSet (host engine, not on Maven Central): operator levels 0 to 4.
package net.minecraft.server.permissions;

public enum LevelBasedPermissionSet implements PermissionSet {
    ALL, MODERATOR, GAMEMASTER, ADMIN, OWNER;

    @Override public boolean hasPermission(Permission permission) { return ordinal() >= permission.level(); }
}
