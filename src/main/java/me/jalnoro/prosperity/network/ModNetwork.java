/*
 * Registers the mod's custom payloads with their codecs and handlers, and offers helpers that push
 * a villager's stats attachment to clients. register is called with the payload registration
 * event. Client-bound payloads are routed to ClientPayloadHandler, and server-bound ones to the
 * static handle method of each payload. syncToTracking and syncToPlayer both build a
 * SyncVillagerStatsPayload from the villager's entity id and its VILLAGER_STATS data, and differ
 * only in which players receive it.
 */
package me.jalnoro.prosperity.network;

import me.jalnoro.prosperity.client.ClientPayloadHandler;
import me.jalnoro.prosperity.core.ModAttachments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ModNetwork {

    public static void register(RegisterPayloadHandlersEvent event) {
        // The version string given here is matched against the peer's registration when
        // connecting, so a change to it has to be made on both sides.
        final PayloadRegistrar registrar = event.registrar("1");

        registrar.playToClient(
                SyncVillagerStatsPayload.TYPE,
                SyncVillagerStatsPayload.STREAM_CODEC,
                (payload, context) -> {
                    // The dist check keeps the client-only handler from being reached when running
                    // on a dedicated server; the same check wraps each client-bound handler here.
                    if (FMLEnvironment.dist == Dist.CLIENT) {
                        ClientPayloadHandler.handleSyncStats(payload, context);
                    }
                }
        );

        registrar.playToClient(
                OpenDialoguePayload.TYPE,
                OpenDialoguePayload.STREAM_CODEC,
                (payload, context) -> {
                    if (FMLEnvironment.dist == Dist.CLIENT) {
                        ClientPayloadHandler.openDialogue(payload, context);
                    }
                }
        );

        registrar.playToClient(
                SyncMayorProjectsPayload.TYPE,
                SyncMayorProjectsPayload.STREAM_CODEC,
                (payload, context) -> {
                    if (FMLEnvironment.dist == Dist.CLIENT) {
                        ClientPayloadHandler.openMayorProjects(payload, context);
                    }
                }
        );

        // Server-bound handlers forward straight to the payload's own static handle method, for
        // example GarrisonActionPayload.handle, which runs its checks on the server thread.
        registrar.playToServer(
                ConstructProjectPayload.TYPE,
                ConstructProjectPayload.STREAM_CODEC,
                (payload, context) -> ConstructProjectPayload.handle(payload, context)
        );

        registrar.playToServer(
                CompleteQuestPayload.TYPE,
                CompleteQuestPayload.STREAM_CODEC,
                (payload, context) -> CompleteQuestPayload.handle(payload, context)
        );

        registrar.playToServer(
                OpenVanillaTradePayload.TYPE,
                OpenVanillaTradePayload.STREAM_CODEC,
                (payload, context) -> OpenVanillaTradePayload.handle(payload, context)
        );

        registrar.playToServer(
                ToggleHirePayload.TYPE,
                ToggleHirePayload.STREAM_CODEC,
                (payload, context) -> ToggleHirePayload.handle(payload, context)
        );

        registrar.playToServer(
                GarrisonActionPayload.TYPE,
                GarrisonActionPayload.STREAM_CODEC,
                (payload, context) -> GarrisonActionPayload.handle(payload, context)
        );

        registrar.playToServer(
                RestoreHousePayload.TYPE,
                RestoreHousePayload.STREAM_CODEC,
                (payload, context) -> RestoreHousePayload.handle(payload, context)
        );

        registrar.playToServer(
                ReforgeFromVillagerPayload.TYPE,
                ReforgeFromVillagerPayload.STREAM_CODEC,
                (payload, context) -> ReforgeFromVillagerPayload.handle(payload, context)
        );

        // Same registration as the blocks above, written one per line.
        registrar.playToServer(AppointMayorPayload.TYPE, AppointMayorPayload.STREAM_CODEC, (payload, context) -> AppointMayorPayload.handle(payload, context));
        registrar.playToServer(MayorUpgradePayload.TYPE, MayorUpgradePayload.STREAM_CODEC, (payload, context) -> MayorUpgradePayload.handle(payload, context));
        registrar.playToServer(RequestMayorProjectsPayload.TYPE, RequestMayorProjectsPayload.STREAM_CODEC, (payload, context) -> RequestMayorProjectsPayload.handle(payload, context));
        registrar.playToServer(ClearTrashBinPayload.TYPE, ClearTrashBinPayload.STREAM_CODEC, (payload, context) -> ClearTrashBinPayload.handle(payload, context));
        registrar.playToServer(RehabilitateHomelessPayload.TYPE, RehabilitateHomelessPayload.STREAM_CODEC, (payload, context) -> RehabilitateHomelessPayload.handle(payload, context));
    }

    /**
     * Does nothing on the client side. On the server it sends the current stats to every player
     * tracking the villager, keeping their copies in step.
     */
    public static void syncToTracking(Villager villager) {
        if (!villager.level().isClientSide()) {
            PacketDistributor.sendToPlayersTrackingEntity(
                    villager,
                    new SyncVillagerStatsPayload(villager.getId(), villager.getData(ModAttachments.VILLAGER_STATS))
            );
        }
    }

    /**
     * Sends to one player only. Unlike syncToTracking it has no side check, so it expects to be
     * called on the server with a server player.
     */
    public static void syncToPlayer(ServerPlayer player, Villager villager) {
        PacketDistributor.sendToPlayer(
                player,
                new SyncVillagerStatsPayload(villager.getId(), villager.getData(ModAttachments.VILLAGER_STATS))
        );
    }
}
