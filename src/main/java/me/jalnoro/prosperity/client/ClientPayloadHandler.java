package me.jalnoro.prosperity.client;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.network.OpenDialoguePayload;
import me.jalnoro.prosperity.network.SyncMayorProjectsPayload;
import me.jalnoro.prosperity.network.SyncVillagerStatsPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.npc.Villager;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client side of the server-to-client payloads. ModNetwork calls it only on a physical client.
 */
public class ClientPayloadHandler {

    public static void handleSyncStats(final SyncVillagerStatsPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            Minecraft mc = Minecraft.getInstance();
            // A villager not loaded on this client is skipped; it gets its stats when the server
            // syncs it again, as it does when a player starts tracking it.
            if (mc.level != null && mc.level.getEntity(payload.entityId()) instanceof Villager villager) {
                villager.setData(ModAttachments.VILLAGER_STATS, payload.stats());
            }
        });
    }

    public static void openDialogue(final OpenDialoguePayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> Minecraft.getInstance().setScreen(new VillagerDialogueScreen(payload.villagerId(), payload.stats())));
    }

    public static void openMayorProjects(final SyncMayorProjectsPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> Minecraft.getInstance().setScreen(new MayorProjectsScreen(payload.mayorPos(), payload.completedMask())));
    }
}
