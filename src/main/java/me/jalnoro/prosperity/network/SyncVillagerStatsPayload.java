/*
 * Sends one villager's stats from server to client, keyed by entity id so the client can find the
 * matching entity.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import me.jalnoro.prosperity.stats.VillagerStats;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

// =====================================================================
// СЕРВЕР → КЛИЕНТ (S2C): "Вот точные показатели этого жителя"
// =====================================================================
public record SyncVillagerStatsPayload(int entityId, VillagerStats stats)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncVillagerStatsPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("prosperity", "sync_villager_stats"));

    /**
     * The entity id goes out as a VarInt, followed by the stats encoded with VillagerStats' own
     * codec. Reading follows the same order, so any change to VillagerStats.STREAM_CODEC changes
     * this packet's layout as well.
     */
    public static final StreamCodec<ByteBuf, SyncVillagerStatsPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT,               SyncVillagerStatsPayload::entityId,
                    VillagerStats.STREAM_CODEC,          SyncVillagerStatsPayload::stats,
                    SyncVillagerStatsPayload::new
            );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
