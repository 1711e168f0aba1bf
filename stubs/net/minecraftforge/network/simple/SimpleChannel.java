// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: a plain replacement so the mod builds and runs here, not the real code.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Loopback channel of the one-JVM client + integrated server: a message is encoded (index byte + encoder),
 * decoded from a fresh buffer of those bytes and handed to its handler. The client's connection belongs to
 * the server player set with setConnectedPlayer (the host does this).
 */
public class SimpleChannel {
    private static ServerPlayer connectedPlayer;

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public static void setConnectedPlayer(ServerPlayer player) {
        connectedPlayer = player;
    }

    public static ServerPlayer getConnectedPlayer() {
        return connectedPlayer;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Invalid discriminator byte " + index);
        }
        if (byIndex.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Duplicate message " + index + " / " + messageType.getName() + " on " + name);
        }
        Message<MSG> m = new Message<>(index, encoder, decoder, messageConsumer);
        byIndex.put(index, m);
        byType.put(messageType, m);
    }

    // Client -> server: the handler sees the connected server player as sender.
    public <MSG> void sendToServer(MSG message) {
        deliver(message, new NetworkEvent.Context(connectedPlayer));
    }

    // Server -> client: reaches this JVM's client when the target is the connected player; others have no connection.
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        if (target.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            Object player = target.getTarget();
            if (player != null && player == connectedPlayer) {
                deliver(message, new NetworkEvent.Context(null));
            }
        } else {
            sendToServer(message);
        }
    }

    @SuppressWarnings("unchecked")
    private <MSG> void deliver(MSG message, NetworkEvent.Context context) {
        Message<MSG> out = (Message<MSG>) byType.get(message.getClass());
        if (out == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(out.index);
        out.encoder.accept(message, buf);

        FriendlyByteBuf wire = new FriendlyByteBuf(buf.toByteArray());
        Message<MSG> in = (Message<MSG>) byIndex.get(wire.readByte() & 0xFF);
        MSG decoded = in.decoder.apply(wire);
        // The handler runs at once on the sending thread; Forge calls it on the receiver's network
        // thread.
        in.handler.accept(decoded, () -> context);
    }

    private record Message<MSG>(int index, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
                                BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {}
}
