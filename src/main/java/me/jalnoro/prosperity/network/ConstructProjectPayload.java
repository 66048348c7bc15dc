/*
 * Starts a village building project from a blueprint table at the client's request, on the server
 * thread. The request is rejected unless the table's chunk is loaded, the player is within 8
 * blocks, and the block there is a blueprint table. The project is found by string id. Hired
 * villagers near the table are counted and passed to the affordability check. Costs are taken
 * before construction starts, and an advancement is awarded.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.village.VillageProject;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ConstructProjectPayload(String projectId, BlockPos tablePos) implements CustomPacketPayload {
    public static final Type<ConstructProjectPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("prosperity", "construct_project"));
    public static final StreamCodec<ByteBuf, ConstructProjectPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, ConstructProjectPayload::projectId,
            BlockPos.STREAM_CODEC, ConstructProjectPayload::tablePos,
            ConstructProjectPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(ConstructProjectPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Positions in unloaded chunks are rejected before any block lookup.
                if (!player.serverLevel().isLoaded(payload.tablePos())) return;

                if (player.distanceToSqr(payload.tablePos().getX() + 0.5, payload.tablePos().getY() + 0.5, payload.tablePos().getZ() + 0.5) > 64.0) {
                    return;
                }

                // The block must be a blueprint table.
                if (!player.serverLevel().getBlockState(payload.tablePos()).is(ModBlocks.BLUEPRINT_TABLE.get())) {
                    return;
                }

                VillageProject project = null;
                // Linear search over the enum by id; an id matching no project leaves project null
                // and the request is dropped.
                for (VillageProject p : VillageProject.values()) {
                    if (p.getId().equals(payload.projectId())) {
                        project = p;
                        break;
                    }
                }

                if (project == null) return;

                // Inflating by 48 gives a 97-block cube around the table in which hired villagers
                // count as workers.
                AABB area = new AABB(payload.tablePos()).inflate(48.0);
                int workers = 0;
                for (Villager v : player.serverLevel().getEntitiesOfClass(Villager.class, area)) {
                    if (v.getData(ModAttachments.VILLAGER_STATS).isHired()) workers++;
                }

                // The worker count goes into the affordability check along with the player; if it
                // fails, nothing is deducted or built.
                if (project.canPlayerAfford(player, workers)) {
                    // Costs are deducted before construction.
                    project.deductCosts(player);
                    project.construct(player.serverLevel(), payload.tablePos(), player); // Запускаем стройку!
                    ProsperityAdvancements.award(player, "architect_projects", "architect_projects");
                }
            }
        });
    }
}
