/*
 * Handles a client request to restore a house at a bench position. On the server thread it checks
 * that the bench is loaded, near the player, really a restoration bench, inside a village, not
 * already restored and actually damaged, and that the player can pay the village theme's
 * materials. Only when every check passes does it restore the house, drop the disaster record and
 * grant advancement progress.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Map;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.village.HouseRestorationBlockEntity;
import me.jalnoro.prosperity.village.VillageDisasterManager;
import me.jalnoro.prosperity.village.VillageTheme;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.neoforge.network.handling.IPayloadContext;

// =====================================================================
// Клиент → Сервер (C2S): "Игрок нажал восстановить дом"
// =====================================================================
public record RestoreHousePayload(net.minecraft.core.BlockPos benchPos) implements CustomPacketPayload {

    /**
     * The channel id sits under the prosperity namespace and ties incoming packets to this record
     * and its codec.
     */
    public static final CustomPacketPayload.Type<RestoreHousePayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("prosperity", "restore_house"));

    /**
     * The payload is a single block position, so the codec writes and reads only benchPos.
     */
    public static final StreamCodec<ByteBuf, RestoreHousePayload> STREAM_CODEC =
            StreamCodec.composite(BlockPos.STREAM_CODEC, RestoreHousePayload::benchPos, RestoreHousePayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    /**
     * This is called on the network thread, so the body is deferred with enqueueWork and the world
     * and inventory are only touched on the main server thread.
     */
    public static void handle(RestoreHousePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ServerLevel level = player.serverLevel();
                BlockPos pos = payload.benchPos();

                // Positions in unloaded chunks are dropped silently, before any block or
                // block-entity lookup.
                if (!level.isLoaded(pos)) return;
                // The squared distance to the block centre is compared with 64 (8 squared), so no
                // square root is needed; a player exactly 8 blocks from the centre gives 64 and
                // still passes.
                if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0D) {
                    // Игрок должен быть не дальше 8 блоков от стола
                    return;
                }
                // The block at the position must be the bench itself, so a position pointing at
                // any other block is ignored.
                if (!level.getBlockState(pos).is(ModBlocks.HOUSE_RESTORATION_BENCH.get())) return;

                // Проверяем, находится ли блок верстака внутри деревенской структуры
                Map<Structure, LongSet> structures = player.serverLevel().structureManager().getAllStructuresAt(pos);
                // A structure counts as a village if its registry holder carries the village tag
                // or, failing that, if the string form of its structure type contains "village";
                // the first match ends the loop.
                boolean isInsideVillage = false;
                for (Map.Entry<Structure, LongSet> entry : structures.entrySet()) {
                    Holder<Structure> holder = player.serverLevel().registryAccess()
                            .registryOrThrow(Registries.STRUCTURE).wrapAsHolder(entry.getKey());
                    if (holder.is(StructureTags.VILLAGE) || entry.getKey().type().toString().contains("village")) {
                        isInsideVillage = true;
                        break;
                    }
                }

                // Снаружи деревни реставрировать нельзя
                if (!isInsideVillage) {
                    // Nothing has been consumed yet at this point, because materials are only
                    // checked further down.
                    player.sendSystemMessage(Component.literal("§c[Стол реставрации] Ошибка: стол должен находиться внутри деревни!"));
                    return;
                }

                // If the block entity is missing or of another type, the request ends without any
                // message.
                if (level.getBlockEntity(pos) instanceof HouseRestorationBlockEntity bench) {
                    
                    // Нельзя реставрировать целый дом
                    if (bench.isRestored()) {
                        player.sendSystemMessage(Component.literal("§a[Стол реставрации] Этот дом уже полностью отреставрирован!"));
                        return;
                    }
                    // Both finished houses and buildings with zero damaged blocks are refused
                    // before consumeMaterials runs, so the player is not charged for them.
                    if (bench.getDamagedCount() == 0) {
                        player.sendSystemMessage(Component.literal("§c[Стол реставрации] Это здание целое и не требует реставрации!"));
                        return;
                    }

                    // Определяем тему деревни
                    VillageTheme theme = VillageTheme.getTheme(level, pos);
                    
                    // Проверка ресурсов
                    if (!theme.consumeMaterials(player)) {
                        // The failure message lists all three counts and names from the theme, so
                        // the player sees the full cost.
                        player.sendSystemMessage(Component.literal("§c[Реконструкция] Недостаточно материалов! Нужно: " + 
                                theme.getMat1Count() + " " + theme.getMat1Name() + ", " + 
                                theme.getMat2Count() + " " + theme.getMat2Name() + ", " + 
                                theme.getMat3Count() + " " + theme.getMat3Name() + "."));
                        return;
                    }

                    // Sends the inventory changes made by consumeMaterials to the client before
                    // the restoration runs.
                    player.inventoryMenu.broadcastChanges();

                    // Запускаем восстановление
                    bench.restoreHouse(level);

                    // Удаляем запись о бедствии
                    VillageDisasterManager.removeRecord(pos);

                    // Награды
                    ProsperityAdvancements.award(player, "first_restoration");
                    // The first_restoration award is requested on every success, and the
                    // restoration counter goes up by one each time.
                    ProsperityAdvancements.incrementRestorations(player);

                    player.sendSystemMessage(Component.literal("§6§l[Prosperity] §aДом успешно отреставрирован в первозданном виде! Семья жителя вернулась под крышу (+2★ Доверия)!"));
                }
            }
        });
    }
}
