/*
 * Carries a mayor block position and a bitmask of completed projects from server to client, one
 * bit per project. For example, a mask of 5 (binary 101) marks bits 0 and 2.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

// =====================================================================
// СЕРВЕР → КЛИЕНТ (S2C): "Вот какие проекты реализовал мэр" (битовая маска)
// =====================================================================
public record SyncMayorProjectsPayload(net.minecraft.core.BlockPos mayorPos, int completedMask)
        implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<SyncMayorProjectsPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("prosperity", "sync_mayor_projects"));

    /**
     * The position is written first and then the mask as a VarInt, and they are read back in the
     * same order. Small masks take one byte, while a mask with bit 31 set takes five.
     */
    public static final StreamCodec<ByteBuf, SyncMayorProjectsPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, SyncMayorProjectsPayload::mayorPos,
                    ByteBufCodecs.VAR_INT, SyncMayorProjectsPayload::completedMask,
                    SyncMayorProjectsPayload::new
            );

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
