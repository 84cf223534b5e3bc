// Stand-in for Minecraft's PacketFlow (host engine, not on Maven Central): plain behaviour.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND, CLIENTBOUND
}
