// Stand-in for Minecraft's Packet (host engine, not on Maven Central): plain behaviour.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    void handle(T listener);
}
