// Stand-in for the game's network connection between the integrated server and its client.
package standin;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

// Payloads cross sides only as bytes: encoded with the registered codec, decoded, then handled.
public final class Network {
    public record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler, boolean toClient) {
    }

    public static final Map<ResourceLocation, Entry> TYPES = new LinkedHashMap<>();
    // The server side's player (the host sets it when the player joins).
    public static ServerPlayer serverPlayer;
    private static final Map<ServerPlayer, Set<Integer>> TRACKED = new HashMap<>();

    public static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        if (TYPES.putIfAbsent(type.id(), new Entry(codec, handler, toClient)) != null)
            throw new IllegalStateException("Payload registered twice: " + type.id());
    }

    public static void toServer(CustomPacketPayload payload) {
        deliver(payload, false, serverPlayer);
    }

    // The one client is the given server player's client.
    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        deliver(payload, true, Minecraft.getInstance().player);
    }

    // The host calls this when it gives the player's client a copy of the entity.
    public static void track(ServerPlayer player, int entityId) {
        TRACKED.computeIfAbsent(player, p -> new HashSet<>()).add(entityId);
    }

    public static List<ServerPlayer> trackers(int entityId) {
        List<ServerPlayer> out = new ArrayList<>();
        TRACKED.forEach((p, ids) -> { if (ids.contains(entityId)) out.add(p); });
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player receiver) {
        Entry e = TYPES.get(payload.type().id());
        if (e == null || e.toClient() != toClient)
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + "-bound payload " + payload.type().id());
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = (StreamCodec<? super RegistryFriendlyByteBuf, T>) e.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        T received = codec.decode(buf);
        if (buf.isReadable()) throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + payload.type().id());
        Runnable handle = () -> ((IPayloadHandler<T>) e.handler()).handle(received, () -> receiver);
        if (toClient && held != null) held.add(handle);
        else handle.run();
    }

    // Payloads the client receives while it handles an input wait until its thread is free.
    private static List<Runnable> held;

    public static <T> T onClientThread(java.util.function.Supplier<T> input) {
        held = new ArrayList<>();
        try {
            return input.get();
        } finally {
            List<Runnable> h = held;
            held = null;
            h.forEach(Runnable::run);
        }
    }
}
