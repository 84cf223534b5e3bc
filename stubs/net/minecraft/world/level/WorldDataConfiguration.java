// Stand-in for Minecraft's WorldDataConfiguration (host engine, not on Maven Central): plain behaviour.
package net.minecraft.world.level;

public record WorldDataConfiguration() {
    public static final WorldDataConfiguration DEFAULT = new WorldDataConfiguration();
}
