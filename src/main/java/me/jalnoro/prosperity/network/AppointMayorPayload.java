/*
 * Handles a client request to make a villager the village mayor, running on the server thread via
 * enqueueWork. The target is looked up by entity id and must be a villager within 10 blocks of the
 * sender. Any other mayor among villagers in a box around the target loses the title and its name
 * tag. The new mayor's stats are then updated and synced, and it gets a crowned name, effects, a
 * chat message and an advancement for the player.
 */
package me.jalnoro.prosperity.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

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
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Carries only the villager's entity id, encoded as a var-int.
 */
public record AppointMayorPayload(int villagerId) implements CustomPacketPayload {
    public static final Type<AppointMayorPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("prosperity", "appoint_mayor"));
    public static final StreamCodec<ByteBuf, AppointMayorPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, AppointMayorPayload::villagerId, AppointMayorPayload::new);

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(AppointMayorPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ServerLevel level = player.serverLevel();
                Entity entity = level.getEntity(payload.villagerId());

                // An unknown id gives a null entity, which the instanceof test rejects; 100.0 is
                // the squared distance, so the reach is 10 blocks.
                if (entity instanceof Villager newMayor && player.distanceToSqr(newMayor) <= 100.0) {

                    // Inflating the one-block box by 96 on each side gives a 193-block cube
                    // centred on the new mayor.
                    AABB villageArea = new AABB(newMayor.blockPosition()).inflate(96.0);
                    List<Villager> villagers = level.getEntitiesOfClass(Villager.class, villageArea);

                    for (Villager villager : villagers) {
                        VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
                        // Skipping the new mayor by id keeps its mayor flag, so a reappointed
                        // mayor is not demoted here and then treated as new by the intellect check
                        // below.
                        if (stats.isMayor() && villager.getId() != newMayor.getId()) {
                            stats.setMayor(false);
                            // The custom name is cleared so the old crown title does not linger on
                            // a demoted villager.
                            villager.setCustomName(null);
                            villager.setCustomNameVisible(false);
                            ModNetwork.syncToTracking(villager);
                        }
                    }

                    VillagerStats mayorStats = newMayor.getData(ModAttachments.VILLAGER_STATS);
                    // Only a new mayor gains the intellect, not one appointed again.
                    if (!mayorStats.isMayor()) mayorStats.addIntellect(10);
                    // Must stay after the intellect check, which reads the flag before it is set.
                    mayorStats.setMayor(true);
                    mayorStats.setHired(false);

                    // Raises XP to at least 100 and never lowers it, so a villager at 250 keeps
                    // 250 while one at 40 goes to 100.
                    newMayor.setVillagerXp(Math.max(newMayor.getVillagerXp(), 100));
                    ModNetwork.syncToTracking(newMayor);
                    // Besides the tracking sync, the appointing player is sent the updated stats
                    // directly.
                    PacketDistributor.sendToPlayer(player, new SyncVillagerStatsPayload(newMayor.getId(), mayorStats));

                    String firstName = VillagerBiography.getFirstName(newMayor);
                    newMayor.setCustomName(Component.literal("§6👑 Мэр " + firstName));
                    newMayor.setCustomNameVisible(true);

                    level.playSound(null, newMayor.getX(), newMayor.getY(), newMayor.getZ(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.2f, 1.0f);
                    level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, newMayor.getX(), newMayor.getY() + 1.2, newMayor.getZ(), 35, 0.8, 0.5, 0.8, 0.1);
                    level.sendParticles(ParticleTypes.FIREWORK, newMayor.getX(), newMayor.getY() + 2.0, newMayor.getZ(), 30, 0.8, 0.8, 0.8, 0.1);
                    player.sendSystemMessage(Component.literal("§6§l[Ратуша] §aЖитель «" + firstName + "» официально назначен Мэром деревни!"));

                    ProsperityAdvancements.award(player, "appoint_mayor", "appoint_mayor");
                }
            }
        });
    }
}
