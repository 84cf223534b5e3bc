// Stand-in for Minecraft's ServerBossEvent (host engine, not on Maven Central): a boss bar shown to its players while visible.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    /**
     * Only changes to the name and progress are sent to the players here. In Minecraft, changes to
     * the colour and overlay are sent as well.
     */
    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) { super(id, name, color, overlay); }

    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
    public boolean isVisible() { return visible; }

    public void addPlayer(ServerPlayer player) { if (players.add(player) && visible) send(player, false); }
    public void removePlayer(ServerPlayer player) { if (players.remove(player) && visible) send(player, true); }

    public void removeAllPlayers() {
        for (ServerPlayer player : Set.copyOf(players)) removePlayer(player);
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible) return;
        this.visible = visible;
        players.forEach(player -> send(player, !visible));
    }

    @Override public void setName(Component name) { super.setName(name); if (visible) players.forEach(p -> send(p, false)); }
    @Override public void setProgress(float progress) { super.setProgress(progress); if (visible) players.forEach(p -> send(p, false)); }

    private void send(ServerPlayer player, boolean remove) {
        if (player.connection != null) player.connection.send(new ClientboundBossEventPacket(getId(), name, progress, color, remove));
    }
}
