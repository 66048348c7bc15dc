/*
 * Empties a trash bin block entity when a player within 8 blocks of it asks, on the server thread.
 * The position comes from the client and is checked for distance and block entity type before
 * anything changes. After clearing, two sounds play at the bin.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import me.jalnoro.prosperity.village.TrashBinBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ClearTrashBinPayload(BlockPos pos) implements CustomPacketPayload {
    public static final Type<ClearTrashBinPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("prosperity", "clear_trash_bin"));
    public static final StreamCodec<ByteBuf, ClearTrashBinPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, ClearTrashBinPayload::pos, ClearTrashBinPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ClearTrashBinPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                BlockPos p = payload.pos();
                // The squared distance is measured to the block's centre, so 64.0 allows 8 blocks;
                // farther requests return without any effect.
                if (player.distanceToSqr(p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5) > 64.0) return;

                // A block entity of any other type, or none at all, fails the pattern and nothing
                // happens.
                if (player.serverLevel().getBlockEntity(p) instanceof TrashBinBlockEntity trashBin) {

                    trashBin.clearContent();

                    player.serverLevel().playSound(null, p, SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS, 0.8f, 1.2f);
                    player.serverLevel().playSound(null, p, SoundEvents.ITEM_BREAK, SoundSource.BLOCKS, 0.6f, 0.9f);
                }
            }
        });
    }
}
