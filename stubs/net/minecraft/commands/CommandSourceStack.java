// Stand-in for Minecraft's CommandSourceStack (host engine, not on Maven Central): who runs a command.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionSet;

/** A player source, or the server console when the player is null. */
public record CommandSourceStack(MinecraftServer getServer, ServerPlayer getPlayer) {
    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (getPlayer == null) throw new CommandSyntaxException("A player is required to run this command here");
        return getPlayer;
    }

    public PermissionSet permissions() { return getPlayer == null ? LevelBasedPermissionSet.OWNER : getPlayer.permissions(); }

    public void sendFailure(Component message) {
        if (getPlayer != null) getPlayer.connection.send(new ClientboundSystemChatPacket(message, false));
        else System.err.println(message.getString());
    }
}
