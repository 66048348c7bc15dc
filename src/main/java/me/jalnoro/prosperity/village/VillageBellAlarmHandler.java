/*
 * Turns any bell, whether a player right-clicks it or a projectile strikes it, into a village
 * alarm handled on the server. Both event handlers forward to triggerAlarm, which applies a
 * per-bell cooldown and plays sounds and particles. It then calls every village guard within 64
 * blocks to the bell and sends one chat message to players in that same area. The only state is
 * the map of last ring times, shared by all bells and levels.
 */
package me.jalnoro.prosperity.village;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.entity.VillageGuardEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "prosperity")
public class VillageBellAlarmHandler {

    /**
     * Last ring time per bell position, in wall-clock milliseconds. Keys hold positions only, so
     * bells at the same coordinates in different dimensions share one cooldown.
     */
    private static final Map<BlockPos, Long> LAST_RINGS = new ConcurrentHashMap<>();
    /**
     * Six seconds between alarms from one bell; rings inside that window do nothing.
     */
    private static final long COOLDOWN_MS = 6000L;

    /**
     * Fires on both logical sides, and triggerAlarm returns at once on the client. The event is
     * left uncancelled, so normal bell use still happens.
     */
    @SubscribeEvent
    public static void onPlayerRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();

        if (level.getBlockState(pos).is(Blocks.BELL)) {
            triggerAlarm(level, pos, event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onProjectileHit(ProjectileImpactEvent event) {
        HitResult hit = event.getRayTraceResult();
        if (hit instanceof BlockHitResult blockHit) {
            Level level = event.getProjectile().level();
            BlockPos pos = blockHit.getBlockPos();

            if (level.getBlockState(pos).is(Blocks.BELL)) {
                Player shooter = null;
                // If the owner is not a player, or there is none, the alarm runs with no source
                // player.
                if (event.getProjectile().getOwner() instanceof Player player) {
                    shooter = player;
                }
                triggerAlarm(level, pos, shooter);
            }
        }
    }

    public static void triggerAlarm(Level level, BlockPos bellPos, Player sourcePlayer) {
        if (level.isClientSide()) return;
        if (!(level instanceof ServerLevel serverLevel)) return;

        // Example: a ring at 10000 ms after one at 5000 ms is ignored, since 5000 is below 6000. A
        // ring at 11000 ms passes and becomes the new last time.
        long now = System.currentTimeMillis();
        Long lastTime = LAST_RINGS.get(bellPos);
        if (lastTime != null && (now - lastTime) < COOLDOWN_MS) {
            return;
        }
        // Stored with immutable() so a mutable position from the caller cannot change the key
        // afterwards. The time is recorded only when the alarm goes through, so ignored rings do
        // not extend the cooldown.
        LAST_RINGS.put(bellPos.immutable(), now);

        // Play alarm sounds at bell position
        serverLevel.playSound(null, bellPos.getX() + 0.5, bellPos.getY() + 0.5, bellPos.getZ() + 0.5,
                SoundEvents.BELL_RESONATE, SoundSource.BLOCKS, 2.0f, 0.85f);
        serverLevel.playSound(null, bellPos.getX() + 0.5, bellPos.getY() + 0.5, bellPos.getZ() + 0.5,
                SoundEvents.RAID_HORN.value(), SoundSource.NEUTRAL, 1.5f, 1.0f);

        // Spawn particle effects
        serverLevel.sendParticles(ParticleTypes.GLOW,
                bellPos.getX() + 0.5, bellPos.getY() + 0.5, bellPos.getZ() + 0.5,
                35, 1.2, 0.8, 1.2, 0.05);
        serverLevel.sendParticles(ParticleTypes.ENCHANTED_HIT,
                bellPos.getX() + 0.5, bellPos.getY() + 0.5, bellPos.getZ() + 0.5,
                25, 1.5, 0.5, 1.5, 0.1);

        // Find all Village Guards within 64 blocks of the bell
        AABB searchArea = new AABB(bellPos).inflate(64.0);
        // The box is the bell's one-block box grown by 64 on every side, so it spans 129 blocks
        // along each axis and is a cube, not a sphere.
        List<VillageGuardEntity> guards = serverLevel.getEntitiesOfClass(VillageGuardEntity.class, searchArea);

        // Ends up equal to the number of guards found, since each one is called.
        int mobilizedCount = 0;
        for (VillageGuardEntity guard : guards) {
            guard.respondToAlarm(bellPos);
            mobilizedCount++;
        }

        Component message;
        // If any guard was found, the gold message with the count is chosen; if none was found,
        // the yellow message is used.
        if (mobilizedCount > 0) {
            message = Component.literal("§6§l[🔔 КОЛОКОЛЬНАЯ ТРЕВОГА] §cВсе защитники деревни мобилизованы! §7(В строю: §a" + mobilizedCount + "§7)")
                    .withStyle(ChatFormatting.GOLD);
        } else {
            message = Component.literal("§6§l[🔔 КОЛОКОЛЬНАЯ ТРЕВОГА] §eКолокол звенит над деревней! Постройте казарму для найма защитников.")
                    .withStyle(ChatFormatting.YELLOW);
        }

        // The advancement goes only to the triggering server player, so projectile alarms without
        // a player owner award nothing. It is awarded whether or not any guards were found.
        if (sourcePlayer instanceof ServerPlayer serverPlayer) {
            ProsperityAdvancements.award(serverPlayer, "bell_alarm", "bell_alarm");
        }

        // Send broadcast alerts to all players in the region
        for (ServerPlayer player : serverLevel.getEntitiesOfClass(ServerPlayer.class, searchArea)) {
            // Recipients are chosen by the same box as the guards, not by distance or by village.
            player.sendSystemMessage(message);
        }
    }
}
