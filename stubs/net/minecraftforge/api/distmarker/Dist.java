// Stand-in for Forge's Dist (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
