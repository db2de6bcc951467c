/*
 * Plain stand-in for Architectury API's NetworkManager, for client-to-server packets over the host's
 * loopback: sendToServer encodes the payload with the codec registered for its type, decodes it
 * again and hands it to the receiver with the sending player. No sockets are involved.
 */
package dev.architectury.networking;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    private static final Map<Identifier, Receiver<?>> SERVER_RECEIVERS = new ConcurrentHashMap<>();

    private NetworkManager() {
    }

    public static Side c2s() {
        return Side.C2S;
    }

    public static <T extends CustomPacketPayload> void registerReceiver(Side side, CustomPacketPayload.Type<T> type,
                                                                        StreamCodec<? super FriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        // Only client-to-server receivers can be registered here; Architectury also registers
        // server-to-client receivers.
        if (side != Side.C2S) throw new UnsupportedOperationException("This host carries client-to-server packets only");
        if (SERVER_RECEIVERS.putIfAbsent(type.id(), new Receiver<>(codec, receiver)) != null) {
            throw new IllegalStateException("Duplicate receiver for " + type.id());
        }
    }

    /** The packet types that have a receiver on the side. */
    public static Set<Identifier> registeredReceivers(Side side) {
        return side == Side.C2S ? Set.copyOf(SERVER_RECEIVERS.keySet()) : Set.of();
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Receiver<?> receiver = SERVER_RECEIVERS.get(payload.type().id());
        if (receiver == null) throw new IllegalStateException("No receiver registered for " + payload.type().id());
        // The payload goes through its codec and reaches the receiver at once, on the calling
        // thread, with the client's player as sender; Architectury sends it over the connection to
        // the server instead.
        receiver.deliver(payload, Minecraft.getInstance().player);
    }

    public enum Side {
        S2C, C2S
    }

    @FunctionalInterface
    public interface NetworkReceiver<T> {
        void receive(T value, PacketContext context);
    }

    public interface PacketContext {
        Player getPlayer();
    }

    private record Receiver<T extends CustomPacketPayload>(StreamCodec<? super FriendlyByteBuf, T> codec, NetworkReceiver<T> receiver) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, Player sender) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            codec.encode(buf, (T) payload);
            T decoded = codec.decode(buf);
            receiver.receive(decoded, new PacketContext() {
                @Override
                public Player getPlayer() {
                    return sender;
                }
            });
        }
    }
}
