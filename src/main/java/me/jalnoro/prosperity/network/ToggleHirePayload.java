package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.stats.VillagerStatsHandler;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-to-server request from the dialogue's hire button to hire or release a villager.
 */
public record ToggleHirePayload(int villagerId) implements CustomPacketPayload {

    public static final Type<ToggleHirePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("prosperity", "toggle_hire"));

    public static final StreamCodec<ByteBuf, ToggleHirePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ToggleHirePayload::villagerId,
            ToggleHirePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final ToggleHirePayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                Entity entity = player.serverLevel().getEntity(payload.villagerId());
                // Within 8 blocks, like the other dialogue requests. A mayor is never hired: the
                // sneak-click refuses one before hiring, and the dialogue shows no hire button.
                if (entity instanceof Villager villager && player.distanceToSqr(villager) <= 64.0
                        && !villager.getData(ModAttachments.VILLAGER_STATS).isMayor()) {
                    VillagerStatsHandler.handleHiring(player, villager);
                }
            }
        });
    }
}
