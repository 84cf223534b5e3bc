// Stand-in for Minecraft's PlayerList (host engine, not on Maven Central): joined players and operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, LevelBasedPermissionSet> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** Joins the player: its connection, its level and the login event. */
    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        // The cookie is ignored, and no join message or world packets are sent, unlike in
        // Minecraft.
        player.connection = new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        player.level().addNewPlayer(player);
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        PlayerEvent.PlayerLoggedOutEvent.BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.level().onEntityRemoved(player);
        players.remove(player);
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(p -> p.getUUID().equals(id)).findFirst().orElse(null);
    }

    /** Without a level the player gets the server's default operator level, owner. */
    public void op(NameAndId player, Optional<LevelBasedPermissionSet> level, Optional<Boolean> bypassesPlayerLimit) {
        // The player-limit flag is ignored, and operators live only in memory, whereas Minecraft
        // also saves them to disk.
        ops.put(player.id(), level.orElse(LevelBasedPermissionSet.OWNER));
    }

    public void deop(NameAndId player) { ops.remove(player.id()); }

    public LevelBasedPermissionSet permissionsFor(ServerPlayer player) { return ops.getOrDefault(player.getUUID(), LevelBasedPermissionSet.ALL); }
}
