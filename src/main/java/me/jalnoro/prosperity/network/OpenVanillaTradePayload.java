/*
 * Handles a client request to open a villager's trade screen on the server, finding the villager
 * by entity id or, failing that, by a nearby mayor. Players with the crime curse who are not in
 * creative mode get a refusal, and the villager must stand within 12 blocks. A mayor gets six
 * fixed treasury trades added once at the front of its offer list, then opens with a fixed title
 * and level 5. Any other villager opens under its own name and level, and in both cases the
 * requester is bound as the trading player first.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModItems;
import me.jalnoro.prosperity.core.ModMobEffects;
import me.jalnoro.prosperity.stats.VillagerStats;

import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record OpenVanillaTradePayload(int villagerId) implements CustomPacketPayload {

    public static final Type<OpenVanillaTradePayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("prosperity", "open_vanilla_trade"));

    /**
     * Encodes only the villager's entity id as a variable-length int, which the server resolves
     * again against its own level.
     */
    public static final StreamCodec<ByteBuf, OpenVanillaTradePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, OpenVanillaTradePayload::villagerId,
            OpenVanillaTradePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final OpenVanillaTradePayload payload, final IPayloadContext context) {
        // enqueueWork moves the body onto the main server thread, where entity lookups and offer
        // edits can be done.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                if (player.hasEffect(ModMobEffects.CRIME_CURSE) && !player.isCreative()) {
                    player.sendSystemMessage(Component.literal("§cЖители и Мэр отказываются торговать с преступником поселения!"));
                    return;
                }

                Entity entity = player.serverLevel().getEntity(payload.villagerId());

                // Если по ID житель не найден, ищем Мэра в радиусе 8 блоков от игрока
                if (!(entity instanceof Villager)) {
                    // The player's box grows by 8 blocks on each side, and the first villager in
                    // it whose stats mark it as mayor is used. If none qualifies, the entity stays
                    // unresolved and nothing opens.
                    for (Villager villager : player.serverLevel().getEntitiesOfClass(Villager.class, player.getBoundingBox().inflate(8.0))) {
                        if (villager.getData(ModAttachments.VILLAGER_STATS).isMayor()) {
                            entity = villager;
                            break;
                        }
                    }
                }

                if (entity instanceof Villager villager) {
                    // Compares squared distances to avoid a square root: 12 blocks becomes 144, so
                    // a villager 13 blocks away (169) is ignored without a message.
                    if (player.distanceToSqr(villager) > 12.0 * 12.0) return;

                    VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
                    MerchantOffers offers = villager.getOffers();

                    if (stats.isMayor()) {
                        boolean hasTreasuryTrades = false;
                        // A blueprint result marks that the treasury trades were already inserted,
                        // so reopening the screen does not add another six copies.
                        for (MerchantOffer offer : offers) {
                            if (offer.getResult().is(ModItems.ARCHITECT_BLUEPRINT.get())) {
                                hasTreasuryTrades = true;
                                break;
                            }
                        }

                        if (!hasTreasuryTrades) {
                            // Each offer is cost, result, max uses, villager XP and price
                            // multiplier. Indices 0 to 5 keep these six, in this order, ahead of
                            // the mayor's existing offers.
                            offers.add(0, new MerchantOffer(new net.minecraft.world.item.trading.ItemCost(Items.GOLD_INGOT, 3), new ItemStack(Items.EMERALD, 1), 16, 2, 0.05f));
                            offers.add(1, new MerchantOffer(new net.minecraft.world.item.trading.ItemCost(Items.EMERALD, 4), new ItemStack(ModItems.ARCHITECT_BLUEPRINT.get(), 1), 8, 3, 0.05f));
                            offers.add(2, new MerchantOffer(new net.minecraft.world.item.trading.ItemCost(Items.EMERALD, 6), new ItemStack(ModItems.VILLAGE_HORN.get(), 1), 4, 5, 0.05f));
                            offers.add(3, new MerchantOffer(new net.minecraft.world.item.trading.ItemCost(Items.IRON_INGOT, 6), new ItemStack(Items.EMERALD, 2), 16, 2, 0.05f));
                            offers.add(4, new MerchantOffer(new net.minecraft.world.item.trading.ItemCost(Items.EMERALD, 2), new ItemStack(Items.BREAD, 8), 16, 1, 0.05f));
                            offers.add(5, new MerchantOffer(new net.minecraft.world.item.trading.ItemCost(Items.EMERALD, 8), new ItemStack(Items.BELL, 1), 2, 5, 0.05f));
                        }

                        // Unbinds any other player already attached to this villager before
                        // binding the requester, so the villager ends up trading with the
                        // requester.
                        if (villager.getTradingPlayer() != null && villager.getTradingPlayer() != player) {
                            villager.setTradingPlayer(null);
                        }
                        // Присваиваем серверного игрока
                        villager.setTradingPlayer(player);
                        villager.openTradingScreen(player, Component.literal("🏛 Казна и Товары Ратуши"), 5);

                    } else {
                        if (villager.getTradingPlayer() != null && villager.getTradingPlayer() != player) {
                            villager.setTradingPlayer(null);
                        }
                        villager.setTradingPlayer(player);
                        // The level is clamped to at least 1, so villager data reporting 0 still
                        // shows level 1.
                        villager.openTradingScreen(player, villager.getDisplayName(), Math.max(1, villager.getVillagerData().getLevel()));
                    }
                }
            }
        });
    }
}
