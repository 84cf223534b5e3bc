// Stand-in for Forge's PacketDistributor (loader, not on Maven Central): plain behaviour.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>();
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    /** Where a message goes: to the server (player null) or to one player's client. */
    public record Target(ServerPlayer player) {}

    public Target noArg() { return new Target(null); }
    public Target with(T player) { return new Target((ServerPlayer) player); }

    private PacketDistributor() {}
}
