/*
 * Client-bound message carrying a villager's entity id and its VillagerStats; ModNetwork routes it
 * to ClientPayloadHandler.openDialogue on the client.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import me.jalnoro.prosperity.stats.VillagerStats;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenDialoguePayload(
        int villagerId,
        VillagerStats stats
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<OpenDialoguePayload> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("prosperity", "open_dialogue")
            );

    /**
     * Writes the id as a varint and then the stats through VillagerStats' own codec, decoding both
     * in that order into the constructor.
     */
    public static final StreamCodec<ByteBuf, OpenDialoguePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, OpenDialoguePayload::villagerId,
                    VillagerStats.STREAM_CODEC, OpenDialoguePayload::stats,
                    OpenDialoguePayload::new
            );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
