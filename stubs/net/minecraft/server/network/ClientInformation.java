// Stand-in for Minecraft's ClientInformation (host engine, not on Maven Central): plain behaviour.
package net.minecraft.server.network;

public record ClientInformation(String language, int viewDistance) {
    public static ClientInformation createDefault() { return new ClientInformation("en_us", 8); }
}
