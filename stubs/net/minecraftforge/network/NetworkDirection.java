// Stand-in for Forge's NetworkDirection (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
