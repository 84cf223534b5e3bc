/*
 * Declares the two control packets on the "obsidrath:control" channel: Input goes from client to
 * server and State from server to client. register must run before either send is used. Received
 * Input goes to BossControl.input on the main thread with its sender, and received State goes to
 * clientReceiver.
 */
package pl.solsanex.obsidrath.control;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class ControlNetwork {
    public record Input(UUID token, float forward, float strafe, boolean run, boolean jump,
            float yaw, float pitch, int slot, boolean attack) {
        /**
         * Forward and strafe must be finite and within -1 to 1, pitch within -90 to 90, and yaw
         * within 360000 either way. The slot must be 0 to 8, one of nine hotbar positions.
         */
        public boolean valid() {
            return Float.isFinite(forward) && Float.isFinite(strafe)
                    && Math.abs(forward) <= 1.0F && Math.abs(strafe) <= 1.0F
                    && Float.isFinite(yaw) && Float.isFinite(pitch)
                    && Math.abs(yaw) <= 360000.0F && Math.abs(pitch) <= 90.0F
                    && slot >= 0 && slot < 9;
        }
    }
    /** An entity id of -1 marks that control has ended. */
    public record State(UUID token, int entity, int slot, int[] cooldowns, int action) {}
    /**
     * Client hook; the default drops every state.
     */
    public static Consumer<State> clientReceiver = state -> {};
    private static final SimpleChannel CHANNEL = ChannelBuilder.named("obsidrath:control")
            .networkProtocolVersion(2).simpleChannel();

    public static void register() {
        CHANNEL.messageBuilder(Input.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder((p, b) -> { b.writeUUID(p.token()); b.writeFloat(p.forward()); b.writeFloat(p.strafe());
                    b.writeBoolean(p.run()); b.writeBoolean(p.jump()); b.writeFloat(p.yaw());
                    b.writeFloat(p.pitch()); b.writeVarInt(p.slot()); b.writeBoolean(p.attack()); })
                .decoder(b -> new Input(b.readUUID(), b.readFloat(), b.readFloat(), b.readBoolean(), b.readBoolean(),
                        b.readFloat(), b.readFloat(), b.readVarInt(), b.readBoolean()))
                .consumerMainThread((p, ctx) -> { if (ctx.getSender() != null) BossControl.input(ctx.getSender(), p); }).add();
        CHANNEL.messageBuilder(State.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder((p, b) -> { b.writeUUID(p.token()); b.writeVarInt(p.entity()); b.writeVarInt(p.slot());
                    // Writes exactly nine cooldowns, so the array must hold at least nine entries,
                    // and the decoder reads back nine.
                    for (int i = 0; i < 9; i++) b.writeVarInt(p.cooldowns()[i]); b.writeVarInt(p.action()); })
                .decoder(b -> { UUID token = b.readUUID(); int entity = b.readVarInt(), slot = b.readVarInt();
                    int[] cooldowns = new int[9]; for (int i = 0; i < 9; i++) cooldowns[i] = b.readVarInt();
                    return new State(token, entity, slot, cooldowns, b.readVarInt()); })
                .consumerMainThread((p, ctx) -> clientReceiver.accept(p)).add();
    }
    public static void send(Input input) { CHANNEL.send(input, PacketDistributor.SERVER.noArg()); }
    public static void send(ServerPlayer player, State state) {
        // Sends nothing to a connection that does not have this channel, so clients without it
        // never get State.
        if (CHANNEL.isRemotePresent(player.connection.getConnection()))
            CHANNEL.send(state, PacketDistributor.PLAYER.with(player));
    }
    private ControlNetwork() {}
}
