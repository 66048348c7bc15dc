/*
 * Answers a client's request for the project bitmask of the village around a mayor position. The
 * server checks that the position is loaded and within 12 blocks, then turns it into a chunk key.
 * It prefers the start chunk of any village structure that contains the position, reads the mask
 * for that key from saved data and sends it back to the requesting player only.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Пакет запроса текущих флагов построек для конкретной деревни от Мэра.
 */
public record RequestMayorProjectsPayload(BlockPos mayorPos) implements CustomPacketPayload {

    public static final Type<RequestMayorProjectsPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("prosperity", "request_mayor_projects"));

    public static final StreamCodec<ByteBuf, RequestMayorProjectsPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, RequestMayorProjectsPayload::mayorPos,
            RequestMayorProjectsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final RequestMayorProjectsPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ServerLevel level = player.serverLevel();
                BlockPos pos = payload.mayorPos();
                // isLoaded keeps the request from forcing a chunk load, and 144 is 12 squared,
                // compared against the squared distance to the block's center.
                if (!level.isLoaded(pos) || player.distanceToSqr(pos.getCenter()) > 12.0 * 12.0) {
                    return;
                }
                // The fallback key is the chunk of pos: shifting right by 4 floors a division by
                // 16, so x=37, z=-5 gives chunk (2, -1).
                long key = net.minecraft.world.level.ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4);

                net.minecraft.core.Registry<net.minecraft.world.level.levelgen.structure.Structure> structureRegistry = level.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
                java.util.Optional<net.minecraft.core.HolderSet.Named<net.minecraft.world.level.levelgen.structure.Structure>> villageTag = structureRegistry.getTag(net.minecraft.tags.StructureTags.VILLAGE);
                if (villageTag.isPresent()) {
                    for (net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.Structure> holder : villageTag.get()) {
                        // A position outside a structure yields an invalid start. The first
                        // village type that actually contains pos replaces the key with its start
                        // chunk, so positions inside the same village structure share one mask.
                        net.minecraft.world.level.levelgen.structure.StructureStart start = level.structureManager().getStructureAt(pos, holder.value());
                        if (start.isValid()) {
                            key = start.getChunkPos().toLong();
                            break;
                        }
                    }
                }

                me.jalnoro.prosperity.village.ProsperitySavedData data = me.jalnoro.prosperity.village.ProsperitySavedData.get(level);
                int mask = data.getProjectsMask(key);

                net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(player, new SyncMayorProjectsPayload(pos, mask));
            }
        });
    }
}
