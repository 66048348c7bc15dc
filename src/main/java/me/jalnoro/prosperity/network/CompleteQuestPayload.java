/*
 * Completes a villager's current quest when the player has the required items, on the server
 * thread. The villager is found by entity id and must be within 8 blocks. Required items are
 * counted across the player's main inventory list, then removed stack by stack. The reward and XP
 * are given, the villager's stats are updated and synced, and the dialogue screen is reopened with
 * the new stats. If items are short, only an error message is sent.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.quests.VillagerQuest;
import me.jalnoro.prosperity.stats.VillagerStats;
import me.jalnoro.prosperity.util.RussianPlural;

import net.minecraft.ChatFormatting;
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
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CompleteQuestPayload(int villagerId) implements CustomPacketPayload {
    public static final Type<CompleteQuestPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("prosperity", "complete_quest"));
    public static final StreamCodec<ByteBuf, CompleteQuestPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CompleteQuestPayload::villagerId, CompleteQuestPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(CompleteQuestPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ServerLevel level = player.serverLevel();
                Entity entity = level.getEntity(payload.villagerId());

                if (entity instanceof Villager villager && player.distanceToSqr(villager) <= 64.0) {
                    VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
                    VillagerQuest quest = stats.getCurrentQuest();

                    // With no active quest the request is ignored silently, with no message.
                    if (quest == null) return;

                    // Only the main inventory list is counted, so armour and offhand slots are not
                    // included; the items must match exactly.
                    int count = 0;
                    for (ItemStack stack : player.getInventory().items) {
                        if (stack.getItem() == quest.getRequiredItem()) count += stack.getCount();
                    }

                    // Example: a quest needing 20 items with stacks of 16 and 10 counts 26 and
                    // passes; removal takes 16 from the first stack, leaving 4 needed, then 4 from
                    // the second, which keeps 6, and the loop breaks.
                    if (count >= quest.getRequiredCount()) {
                        int needed = quest.getRequiredCount();
                        for (ItemStack stack : player.getInventory().items) {
                            if (stack.getItem() == quest.getRequiredItem()) {
                                int toRemove = Math.min(stack.getCount(), needed);
                                stack.shrink(toRemove);
                                needed -= toRemove;
                                if (needed <= 0) break;
                            }
                        }
                        // Pushes the shrunk stacks to the client so its inventory view matches the
                        // server.
                        player.inventoryMenu.broadcastChanges();

                        ItemStack reward = new ItemStack(Items.EMERALD, quest.getRewardEmeralds());
                        // If the inventory cannot take the emeralds, they drop as an item entity
                        // at the player's feet instead of being lost.
                        if (!player.getInventory().add(reward)) level.addFreshEntity(new ItemEntity(level, player.getX(), player.getY(), player.getZ(), reward));

                        player.giveExperiencePoints(15);

                        // Stats are changed before the sync and the dialogue packet below, so both
                        // send the post-quest values.
                        stats.completeQuest(villager);
                        ModNetwork.syncToTracking(villager);
                        ProsperityAdvancements.award(player, "village_quest", "village_quest");
                        level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8f, 1.2f);
                        level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), SoundEvents.VILLAGER_YES, SoundSource.NEUTRAL, 1.0f, 1.0f);
                        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, villager.getX(), villager.getY() + 1.2, villager.getZ(), 15, 0.4, 0.4, 0.4, 0.05);
                        // A stat type of 0 picks the first label; every other value picks the
                        // second.
                        String statName = quest.getStatType() == 0 ? "Физическая сила" : "Интеллект";
                        String emeraldWord = RussianPlural.emeralds(quest.getRewardEmeralds());
                        player.sendSystemMessage(Component.literal("§a[Prosperity] Задание выполнено! Житель получил: +" + quest.getStatAmount() + " к " + statName + ". Награда: " + quest.getRewardEmeralds() + " " + emeraldWord + "!"));
                        // Reopens the dialogue for this player with the updated stats.
                        PacketDistributor.sendToPlayer(player, new OpenDialoguePayload(villager.getId(), stats));

                    } else {
                        // Reached when the total count is below the requirement; no items are
                        // taken in this case.
                        player.sendSystemMessage(Component.literal("§cУ вас недостаточно ресурсов для выполнения этого задания!").withStyle(ChatFormatting.RED));
                    }
                }
            }
        });
    }
}
