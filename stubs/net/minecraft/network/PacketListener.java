// Stand-in for Minecraft's PacketListener (host engine, not on Maven Central): plain behaviour.
package net.minecraft.network;

/** Receives packets; execute runs a task on this side's main thread. */
public interface PacketListener {
    void execute(Runnable task);
}
