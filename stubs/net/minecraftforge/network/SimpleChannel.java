// Stand-in for Forge's SimpleChannel (loader, not on Maven Central): messages really encoded into a FriendlyByteBuf.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.event.network.CustomPayloadEvent;

public final class SimpleChannel {
    private static final Map<Identifier, SimpleChannel> CHANNELS = new ConcurrentHashMap<>();
    private final Identifier name;
    private final List<Message<?>> messages = new ArrayList<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    private record Message<M>(int index, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, CustomPayloadEvent.Context> handler) {}

    /** The wire form of one message: the channel and its encoded bytes. */
    public record Payload(Identifier channel, byte[] data) implements Packet<PacketListener> {
        @Override public void handle(PacketListener listener) {
            CHANNELS.get(channel).receive(data, listener instanceof ServerGamePacketListenerImpl server ? server.player : null);
        }
    }

    private SimpleChannel(Identifier name) { this.name = name; }

    static SimpleChannel create(Identifier name, int version) {
        SimpleChannel channel = new SimpleChannel(name);
        // A second channel with the same name silently replaces the first here, where Forge
        // refuses a duplicate channel name.
        CHANNELS.put(name, channel);
        return channel;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, NetworkDirection direction) {
        return new MessageBuilder<>(type, direction);
    }

    /** True when the other end of the connection is a client that has this channel. */
    public boolean isRemotePresent(Connection connection) { return connection.isRemotePresent(); }

    @SuppressWarnings("unchecked")
    public void send(Object message, PacketDistributor.Target target) {
        Message<Object> entry = (Message<Object>) byType.get(message.getClass());
        if (entry == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.writeVarInt(entry.index());
        entry.encoder().accept(message, buffer);
        Payload payload = new Payload(name, buffer.toByteArray());
        Connection connection = target.player() == null
                ? Minecraft.getInstance().getConnection().getConnection() : target.player().connection.getConnection();
        connection.send(payload);
    }

    @SuppressWarnings("unchecked")
    private void receive(byte[] data, net.minecraft.server.level.ServerPlayer sender) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(data));
        // The message's direction is stored but never checked, so a message arriving the wrong way
        // is still decoded and handled, which Forge refuses.
        Message<Object> entry = (Message<Object>) messages.get(buffer.readVarInt());
        entry.handler().accept(entry.decoder().apply(buffer), new CustomPayloadEvent.Context(sender));
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> handler;

        private MessageBuilder(Class<M> type, NetworkDirection direction) { this.type = type; this.direction = direction; }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        /** The handler runs on the receiving side's main thread, which is where packets are handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> handler) { this.handler = handler; return this; }

        public void add() {
            Message<M> message = new Message<>(messages.size(), direction, encoder, decoder, handler);
            messages.add(message);
            byType.put(type, message);
        }
    }
}
