// Stand-in for Minecraft's ServerPlayer (host engine, not on Maven Central): game mode, camera, permissions, teleports.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ClientInformation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;
    private GameType gameType = GameType.SURVIVAL;
    private Entity camera = this;
    private boolean permanentlyInvulnerable;

    /**
     * The client information is ignored here. Minecraft applies it to the player.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation information) {
        super(level, profile);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    @Override public GameType gameMode() { return gameType; }

    /** Changes the mode and the abilities that come with it. */
    public boolean setGameMode(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().instabuild = type == GameType.CREATIVE;
        getAbilities().invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        getAbilities().flying = type == GameType.SPECTATOR || getAbilities().flying && getAbilities().mayfly;
        // No packet tells the client about the new mode here, unlike in Minecraft.
        onUpdateAbilities();
        return true;
    }

    @Override public boolean isNoGravity() { return super.isNoGravity() || getAbilities().flying; }
    public PermissionSet permissions() { return server.getPlayerList().permissionsFor(this); }
    public NameAndId nameAndId() { return new NameAndId(getUUID(), getGameProfile().name()); }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(server, this); }
    public Entity getCamera() { return camera; }
    public void setCamera(Entity entity) {
        camera = entity == null ? this : entity;
        if (connection != null) connection.send(new net.minecraft.network.protocol.game.ClientboundSetCameraPacket(camera.getId()));
    }
    public boolean isPermanentlyInvulnerable() { return permanentlyInvulnerable; }
    public void setPermanentlyInvulnerable(boolean invulnerable) { permanentlyInvulnerable = invulnerable; }
    public void sendOverlayMessage(Component message) { connection.send(new ClientboundSystemChatPacket(message, true)); }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, net.minecraft.world.damagesource.DamageSource source) {
        return permanentlyInvulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY)
                || super.isInvulnerableTo(level, source);
    }

    /** Spectators are always invisible; otherwise effects decide, as for every living entity. */
    @Override
    protected void updateInvisibilityStatus() {
        if (isSpectator()) setInvisible(true);
        else super.updateInvisibilityStatus();
    }

    /** One tick of the player, run by its connection. */
    public void doTick() { tick(); }

    /** Moves the player, across dimensions if needed, and turns it. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative, float yaw, float pitch, boolean resetCamera) {
        ServerLevel from = level();
        if (level != from) {
            from.onEntityRemoved(this);
            level.addNewPlayer(this);
        }
        // Every coordinate and angle is taken as absolute here, whatever the relative flags say,
        // and no position packet goes to the client, unlike in Minecraft.
        setPos(x, y, z);
        setYRot(yaw);
        setXRot(pitch);
        setDeltaMovement(0, 0, 0);
        if (resetCamera) setCamera(this);
        if (level != from) PlayerEvent.PlayerChangedDimensionEvent.BUS.post(
                new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), level.dimension()));
        return true;
    }
}
