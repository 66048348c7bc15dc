/*
 * Handles a client request to reforge the main-hand item at a smith villager, charging one emerald
 * and one iron ingot for a new random modifier. The work runs on the server thread and stops early
 * if the villager is beyond 8 blocks, is not an armorer, weaponsmith or toolsmith, or the item is
 * empty or not reforgeable. Each of these stops sends a chat message except the distance check. On
 * payment the held stack gets a modifier different from its current one and advancements are
 * granted. Sound, particles and a chat line then report the result.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.reforge.EquipmentReforger;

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
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Пакет перековки оружия/доспехов у NPC-жителя-Кузнеца.
 */
public record ReforgeFromVillagerPayload(int villagerId) implements CustomPacketPayload {

    public static final Type<ReforgeFromVillagerPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("prosperity", "reforge_from_villager"));

    /**
     * Carries only the villager's entity id, written as a variable-length int and looked up again
     * on the server.
     */
    public static final StreamCodec<ByteBuf, ReforgeFromVillagerPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ReforgeFromVillagerPayload::villagerId,
            ReforgeFromVillagerPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final ReforgeFromVillagerPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ServerLevel level = player.serverLevel();
                Entity entity = level.getEntity(payload.villagerId());

                if (entity instanceof Villager villager) {
                    // 64 is the squared distance, meaning 8 blocks; unlike the later checks, this
                    // one returns without any message.
                    if (player.distanceToSqr(villager) > 64.0) {
                        return; // Слишком далеко
                    }

                    VillagerProfession prof = villager.getVillagerData().getProfession();
                    // Only these three smith professions may reforge; any other profession,
                    // including none, gets a refusal.
                    boolean isBlacksmith = (prof == VillagerProfession.ARMORER
                            || prof == VillagerProfession.WEAPONSMITH
                            || prof == VillagerProfession.TOOLSMITH);

                    if (!isBlacksmith) {
                        player.sendSystemMessage(Component.literal("§c[Кузница] Этот житель не кузнец и не умеет перековывать оружие!"));
                        return;
                    }

                    ItemStack held = player.getMainHandItem();
                    if (held.isEmpty() || !EquipmentReforger.isReforgeable(held)) {
                        player.sendSystemMessage(Component.literal("§c[Кузница] Возьмите в правую руку оружие, инструмент или броню для перековки!"));
                        return;
                    }

                    // Стоимость: 1 Изумруд + 1 Железный слиток
                    if (player.getInventory().countItem(Items.EMERALD) >= 1 && player.getInventory().countItem(Items.IRON_INGOT) >= 1) {
                        EquipmentReforger.consumeItem(player, Items.EMERALD, 1);
                        EquipmentReforger.consumeItem(player, Items.IRON_INGOT, 1);

                        // held is the stack in the player's hand, not a copy, so the modifier is
                        // applied to the item the player holds.
                        EquipmentReforger.ReforgeModifier current = EquipmentReforger.getModifier(held);
                        EquipmentReforger.ReforgeModifier[] all = EquipmentReforger.ReforgeModifier.values();
                        EquipmentReforger.ReforgeModifier selected;
                        // Rerolls until the pick differs from the current modifier. If the enum
                        // had a single value, the length test would end the loop after one pick
                        // instead of spinning forever. With 4 values and one current, each try
                        // succeeds with chance 3/4.
                        do {
                            selected = all[level.random.nextInt(all.length)];
                        } while (selected == current && all.length > 1);

                        EquipmentReforger.applyModifier(held, selected);

                        // Достижения
                        ProsperityAdvancements.award(player, "reforge_weapon", "reforge_weapon");
                        // RADIANT unlocks a second advancement on top of the regular reforge one.
                        if (selected == EquipmentReforger.ReforgeModifier.RADIANT) {
                            ProsperityAdvancements.award(player, "legendary_reforge", "legendary_reforge");
                        }

                        // Визуал и Звук Кузницы
                        level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 1.0f, 1.0f);
                        level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.7f, 1.4f);
                        level.sendParticles(ParticleTypes.CRIT, villager.getX(), villager.getY() + 1.2, villager.getZ(), 20, 0.4, 0.4, 0.4, 0.1);

                        player.sendSystemMessage(Component.literal("§6§l[Кузнец] §a«Готово! Закалка на славу!» §7Получено свойство: §e«" + selected.getName() + "» §7(" + selected.getBonusDescription() + ")"));
                    } else {
                        player.sendSystemMessage(Component.literal("§c[Кузница] Для перековки требуется: 1 Изумруд и 1 Железный слиток!"));
                    }
                }
            }
        });
    }
}
