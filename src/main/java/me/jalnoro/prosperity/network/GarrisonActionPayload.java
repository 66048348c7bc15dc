/*
 * Carries a garrison-desk command from client to server and carries it out there. The record holds
 * an action code and the desk's block position, and STREAM_CODEC encodes them as a varint followed
 * by the position. On the server, handle checks the request on the server thread and then
 * dispatches to one recruit or order routine. The recruit routines check the player's inventory
 * with hasItems, take the cost with removeItem, then spawn and equip a new guard or knight on the
 * desk. The order routines change the stance or post of each guard within range of the desk.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.entity.VillageGuardEntity;
import me.jalnoro.prosperity.entity.VillageKnightEntity;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record GarrisonActionPayload(int actionId, BlockPos deskPos) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<GarrisonActionPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("prosperity", "garrison_action"));
    /**
     * Fields are written in declaration order, action code first as a varint and then the
     * position, and the decoder reads them back in that order into the canonical constructor.
     */
    public static final StreamCodec<ByteBuf, GarrisonActionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, GarrisonActionPayload::actionId,
            BlockPos.STREAM_CODEC, GarrisonActionPayload::deskPos,
            GarrisonActionPayload::new
    );

    /**
     * Action codes carried in actionId; a value outside 0 to 4 matches no case in handle, so the
     * request does nothing.
     */
    public static final int ACTION_RECRUIT_GUARD = 0;
    public static final int ACTION_RECRUIT_KNIGHT = 1;
    public static final int ACTION_ORDER_RALLY = 2;
    public static final int ACTION_ORDER_PATROL = 3;
    public static final int ACTION_ORDER_POST = 4;

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final GarrisonActionPayload payload, final IPayloadContext context) {
        // enqueueWork runs the body on the main server thread, so the world and inventory access
        // below stays off the network thread.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ServerLevel level = player.serverLevel();
                BlockPos pos = payload.deskPos();
                // Checked first so that getBlockState below is never asked about an unloaded
                // position.
                if (!level.isLoaded(pos)) return;
                // Compares squared distance from the desk's block centre against 64, which is 8
                // blocks. A player 6 blocks off on x and 5 on z gives 36 + 25 = 61 and passes,
                // while 6 and 6 gives 72 and is rejected.
                if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 8 * 8) return;
                // Rejects the request unless the block at the position is a garrison desk, so a
                // position pointing anywhere else does nothing.
                if (!level.getBlockState(pos).is(ModBlocks.GARRISON_DESK.get())) return;

                switch (payload.actionId) {
                    case ACTION_RECRUIT_GUARD -> handleRecruitGuard(player, level, pos);
                    case ACTION_RECRUIT_KNIGHT -> handleRecruitKnight(player, level, pos);
                    case ACTION_ORDER_RALLY -> handleOrderRally(player, level, pos);
                    case ACTION_ORDER_PATROL -> handleOrderPatrol(player, level, pos);
                    case ACTION_ORDER_POST -> handleOrderPost(player, level, pos);
                }
            }
        });
    }

    /**
     * Requires a sword or bow, an iron helmet and two emeralds. It reports the first missing
     * requirement in chat and stops, and nothing is taken until all three checks pass.
     */
    private static void handleRecruitGuard(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // Check for Iron Sword or Bow
        boolean hasWeapon = hasItems(player, Items.IRON_SWORD, 1) || hasItems(player, Items.BOW, 1);
        if (!hasWeapon) {
            player.sendSystemMessage(Component.literal("§c[Гарнизон] Для найма стражника требуется Железный меч или Лук!"));
            return;
        }
        if (!hasItems(player, Items.IRON_HELMET, 1)) {
            player.sendSystemMessage(Component.literal("§c[Гарнизон] Для найма стражника требуется Железный шлем!"));
            return;
        }
        if (!hasItems(player, Items.EMERALD, 2)) {
            player.sendSystemMessage(Component.literal("§c[Гарнизон] Для найма стражника требуется 2 Изумруда!"));
            return;
        }

        // Consume
        boolean usedSword = hasItems(player, Items.IRON_SWORD, 1);
        // When the player has both weapons the sword is taken. The same flag later picks the
        // guard's loadout, so the weapon consumed matches the one equipped.
        if (usedSword) removeItem(player, Items.IRON_SWORD, 1);
        else removeItem(player, Items.BOW, 1);
        removeItem(player, Items.IRON_HELMET, 1);
        removeItem(player, Items.EMERALD, 2);

        // Spawn Guard
        VillageGuardEntity guard = ModEntities.VILLAGE_GUARD.get().create(level);
        // create may return null; the entity is only placed, added, announced and awarded when it
        // is not.
        if (guard != null) {
            // Placed on top of the desk at its horizontal centre, facing the player's yaw with
            // level pitch.
            guard.moveTo(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, player.getYRot(), 0.0f);
            // Set gear
            if (usedSword) {
                guard.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
                guard.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
            } else {
                guard.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
                guard.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.ARROW));
            }
            guard.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            guard.setStance(VillageGuardEntity.GuardStance.PATROL);

            level.addFreshEntity(guard);
            // Passing a null player plays the sound to everyone in range, the recruiting player
            // included.
            level.playSound(null, pos, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
            level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.PLAYERS, 1.0f, 1.0f);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 20, 0.5, 0.5, 0.5, 0.05);
            ProsperityAdvancements.award(player, "recruit_guard", "recruit_guard");

            player.sendSystemMessage(Component.literal("§6§l[Гарнизон] §aНовый Стражник Деревни заступил на службу!"));
        }
    }

    /**
     * Needs a chestplate, shield, sword and four emeralds together; any shortfall gives one
     * combined message and takes nothing.
     */
    private static void handleRecruitKnight(ServerPlayer player, ServerLevel level, BlockPos pos) {
        if (!hasItems(player, Items.IRON_CHESTPLATE, 1) || !hasItems(player, Items.SHIELD, 1) || 
            !hasItems(player, Items.IRON_SWORD, 1) || !hasItems(player, Items.EMERALD, 4)) {
            player.sendSystemMessage(Component.literal("§c[Гарнизон] Недостаточно ресурсов для рыцаря (Нужно: Нагрудник, Щит, Меч, 4 Изумруда)!"));
            return;
        }

        // Consume
        removeItem(player, Items.IRON_CHESTPLATE, 1);
        removeItem(player, Items.SHIELD, 1);
        removeItem(player, Items.IRON_SWORD, 1);
        removeItem(player, Items.EMERALD, 4);

        // Spawn Knight
        VillageKnightEntity knight = ModEntities.VILLAGE_KNIGHT.get().create(level);
        // Same null check as for guards; the knight also starts in PATROL stance.
        if (knight != null) {
            knight.moveTo(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, player.getYRot(), 0.0f);
            knight.setStance(VillageGuardEntity.GuardStance.PATROL);

            level.addFreshEntity(knight);
            level.playSound(null, pos, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
            level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_NETHERITE.value(), SoundSource.PLAYERS, 1.2f, 0.9f);
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 30, 0.5, 0.5, 0.5, 0.05);
            level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, 25, 0.5, 0.5, 0.5, 0.1);
            ProsperityAdvancements.award(player, "train_knight", "train_knight");

            player.sendSystemMessage(Component.literal("§6§l[Гарнизон] §6Элитный Рыцарь Ордена приведён к присяге!"));
        }
    }

    private static void handleOrderRally(ServerPlayer player, ServerLevel level, BlockPos pos) {
        // AABB(pos) is the desk's unit cube, and inflating it by 64 on every side gives a box 129
        // blocks across on all three axes, vertical included.
        AABB area = new AABB(pos).inflate(64);
        // The count reported in chat is the size of this list, so it counts every matching entity
        // found in the box.
        java.util.List<VillageGuardEntity> guards = level.getEntitiesOfClass(VillageGuardEntity.class, area);
        for (VillageGuardEntity guard : guards) {
            // Each guard is given the desk position as the place to answer the alarm.
            guard.respondToAlarm(pos);
        }
        level.playSound(null, pos, SoundEvents.RAID_HORN.value(), SoundSource.NEUTRAL, 1.5f, 1.0f);
        player.sendSystemMessage(Component.literal("§6§l[Гарнизон] §e📢 Приказ: Общий сбор у казармы! Мобилизовано бойцов: §a" + guards.size()));
    }

    private static void handleOrderPatrol(ServerPlayer player, ServerLevel level, BlockPos pos) {
        AABB area = new AABB(pos).inflate(64);
        java.util.List<VillageGuardEntity> guards = level.getEntitiesOfClass(VillageGuardEntity.class, area);
        for (VillageGuardEntity guard : guards) {
            guard.setStance(VillageGuardEntity.GuardStance.PATROL);
        }
        level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.NEUTRAL, 1.0f, 1.2f);
        player.sendSystemMessage(Component.literal("§6§l[Гарнизон] §a🔄 Приказ: Патрулирование территории! Отдано бойцам: §e" + guards.size()));
    }

    private static void handleOrderPost(ServerPlayer player, ServerLevel level, BlockPos pos) {
        AABB area = new AABB(pos).inflate(64);
        java.util.List<VillageGuardEntity> guards = level.getEntitiesOfClass(VillageGuardEntity.class, area);
        for (VillageGuardEntity guard : guards) {
            // Each guard's post becomes the block position it occupies right now, fixing it where
            // the order found it.
            guard.setGuardPost(guard.blockPosition());
        }
        level.playSound(null, pos, SoundEvents.SHIELD_BLOCK, SoundSource.NEUTRAL, 1.0f, 1.0f);
        player.sendSystemMessage(Component.literal("§6§l[Гарнизон] §b📍 Приказ: Охрана постов! Бойцы закрепились на позициях."));
    }

    /**
     * Sums counts across all matching stacks, so two stacks of one emerald satisfy a need of 2.
     * Only the inventory's main items list is searched, not the armor or offhand slots.
     */
    private static boolean hasItems(ServerPlayer player, Item item, int needed) {
        int count = 0;
        for (ItemStack stack : player.getInventory().items) {
            if (stack.getItem() == item) count += stack.getCount();
        }
        return count >= needed;
    }

    /**
     * Shrinks matching stacks in inventory order until the amount is covered. Needing 2 emeralds
     * with stacks of 1 and 5 empties the first, leaves needed at 1, and cuts the second to 4.
     * Callers run hasItems first, so the full amount is expected to be present.
     */
    private static void removeItem(ServerPlayer player, Item item, int needed) {
        for (ItemStack stack : player.getInventory().items) {
            if (stack.getItem() == item) {
                int toTake = Math.min(stack.getCount(), needed);
                stack.shrink(toTake);
                needed -= toTake;
                if (needed <= 0) break;
            }
        }
        // Sends the changed slots to the client so the player's view of the inventory updates.
        player.inventoryMenu.broadcastChanges();
    }
}
