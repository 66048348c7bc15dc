/*
 * Handles a client request to rescue a homeless villager in exchange for 5 bread and 1 emerald. On
 * the server thread it requires a living villager within 8 blocks whose stats mark it homeless. It
 * then takes the payment, clears the homeless flag, raises two stats by 5 and sends the new state
 * to tracking clients. Sounds, particles, chat lines and an advancement follow; with too few
 * supplies, only a refusal message is sent.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.stats.VillagerStats;
import me.jalnoro.prosperity.village.VillagerBiography;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record RehabilitateHomelessPayload(int villagerId) implements CustomPacketPayload {

    public static final Type<RehabilitateHomelessPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("prosperity", "rehabilitate_homeless"));

    /**
     * The payload is just the villager's entity id as a variable-length int.
     */
    public static final StreamCodec<ByteBuf, RehabilitateHomelessPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RehabilitateHomelessPayload::villagerId,
            RehabilitateHomelessPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final RehabilitateHomelessPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ServerLevel level = player.serverLevel();
                Entity entity = level.getEntity(payload.villagerId());
                // 8 * 8 = 64 is compared against the squared distance, so the villager must stand
                // within 8 blocks; dead or non-villager entities are ignored without a message.
                if (entity instanceof Villager villager && villager.isAlive() && player.distanceToSqr(villager) <= 8.0 * 8.0) {
                    VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
                    // A villager that is not homeless gets no reply at all, so sending this for an
                    // ordinary villager does nothing.
                    if (stats != null && stats.isHomeless()) {
                        net.minecraft.world.entity.player.Inventory inv = player.getInventory();
                        int breadCount = inv.countItem(Items.BREAD);
                        int emeraldCount = inv.countItem(Items.EMERALD);
                        // Both counts are checked first, so a player holding 5 bread but no
                        // emerald keeps the bread.
                        if (breadCount >= 5 && emeraldCount >= 1) {
                            // Removes at most the given number of matching items; the counts
                            // checked above mean enough is present for both removals.
                            inv.clearOrCountMatchingItems(s -> s.is(Items.BREAD), 5, inv);
                            inv.clearOrCountMatchingItems(s -> s.is(Items.EMERALD), 1, inv);

                            // Реабилитируем нищего
                            villager.stopRiding();
                            villager.clearRestriction();
                            stats.setHomeless(false);
                            stats.addPhysicalStrength(5);
                            stats.addIntellect(5);

                            // The stats were changed only on the server, so this call sends the
                            // villager's updated state to the clients tracking it.
                            ModNetwork.syncToTracking(villager);

                            level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 1f, 1f);
                            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8f, 1.4f);
                            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, villager.getX(), villager.getY() + 1.2, villager.getZ(), 16, 0.5, 0.5, 0.5, 0.05);

                            // The villager's first name from its biography prefixes the thank-you
                            // line.
                            String name = VillagerBiography.getFirstName(villager);
                            player.sendSystemMessage(Component.literal("§6[" + name + "] §a«Спасибо вам, добрый путник! Вы спасли меня от верной гибели. Я куплю чистую одежду и найду работу!»"));
                            player.sendSystemMessage(Component.literal("§aЖители деревни восхищены вашим милосердием и щедростью (+25 очков процветания)!"));
                            ProsperityAdvancements.award(player, "save_homeless", "save_homeless");
                        } else {
                            player.sendSystemMessage(Component.literal("§cУ вас недостаточно припасов для помощи (требуется 5 хлеба и 1 изумруд)!"));
                        }
                    }
                }
            }
        });
    }
}
