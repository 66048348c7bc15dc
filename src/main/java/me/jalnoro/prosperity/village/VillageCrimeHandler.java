/*
 * Punishes players who hurt or kill villagers by giving them a custom curse effect. It also sends
 * chat warnings with a cooldown and awards advancements. While the curse lasts, villagers refuse
 * to talk to the player, and drinking milk cannot clear it: a snapshot taken on every tick of
 * drinking is restored when the drink finishes. Removal events for the curse are also cancelled
 * for players not in creative mode. A per-player tick handler washes off stench in water or rain,
 * and while the curse is active it keeps slowness and weakness refreshed at a strength scaled to
 * the curse level. All handlers share static maps keyed by player UUID, which live only in memory.
 */
package me.jalnoro.prosperity.village;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModMobEffects;
import me.jalnoro.prosperity.stats.VillagerStats;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "prosperity")
public class VillageCrimeHandler {

    /**
     * Holds a copy of the curse taken while the player drinks milk. The drink-tick handler writes
     * it and the finish handler consumes it.
     */
    private static final Map<UUID, MobEffectInstance> MILK_PROTECTED_CURSES = new HashMap<>();

    // КУЛДАУН ДЛЯ СООБЩЕНИЙ
    private static final Map<UUID, Long> LAST_ASSAULT_MSG = new HashMap<>();
    /**
     * Each cooldown map stores the wall-clock millisecond time of the player's last message of
     * that kind. A missing entry reads as 0, so a player's first message always passes, and
     * assaults, kills and refusals are throttled independently.
     */
    private static final Map<UUID, Long> LAST_KILL_MSG = new HashMap<>();
    private static final Map<UUID, Long> LAST_REFUSAL_MSG = new HashMap<>();

    // ОБРАБОТКА АТАКИ НА ЖИТЕЛЯ
    @SubscribeEvent
    public static void onVillagerDamaged(LivingIncomingDamageEvent event) {
        // Runs before the damage lands. The source entity is the player who caused the hit, which
        // need not be the entity that struck the villager.
        if (event.getEntity() instanceof Villager villager) {
            DamageSource source = event.getSource();
            Entity attacker = source.getEntity();

            if (attacker instanceof ServerPlayer player) {
                // Example: a villager with 5 health taking 6 damage counts as fatal. Only the chat
                // line is suppressed then, because the death handler sends its own message; the
                // curse and advancement still apply.
                boolean isFatal = villager.isDeadOrDying() || event.getAmount() >= villager.getHealth();

                VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
                // Villagers without stats are treated as ordinary villagers.
                boolean isMayor = stats != null && stats.isMayor();

                // Example: last message at 10000 ms and now 17000 gives 7000, which is not over
                // 8000, so no message is sent. The curse and the award still happen on every hit.
                long now = System.currentTimeMillis();
                long lastMsg = LAST_ASSAULT_MSG.getOrDefault(player.getUUID(), 0L);
                // Пишем в чат, только если прошло > 8 секунд и это НЕ смертельный удар
                boolean canSendMsg = !isFatal && (now - lastMsg > 8000);

                // Every hit reapplies the curse, but the merge never lowers the existing level or
                // time left.
                if (isMayor) {
                    // Мэр (72000 тиков = 1 час, Уровень II)
                    applyOrUpgradeCurse(player, 72000, 1);
                    ProsperityAdvancements.award(player, "assault_mayor", "assault_mayor");
                    if (canSendMsg) {
                        LAST_ASSAULT_MSG.put(player.getUUID(), now);
                        player.sendSystemMessage(Component.literal("§4[Гнев Деревни] §cВы осмелились поднять руку на Мэра! Кара деревни настигнет вас (1 час, уровень II)."));
                    }
                } else {
                    // Обычный житель
                    applyOrUpgradeCurse(player, 12000, 0);
                    ProsperityAdvancements.award(player, "assault_villager", "assault_villager");
                    if (canSendMsg) {
                        LAST_ASSAULT_MSG.put(player.getUUID(), now);
                        player.sendSystemMessage(Component.literal("§4[Гнев Деревни] §cВы напали на мирного жителя! (10 минут, уровень I)."));
                    }
                }
            }
        }
    }

    // ОБРАБОТКА УБИЙСТВА ЖИТЕЛЯ
    @SubscribeEvent
    public static void onVillagerKilled(LivingDeathEvent event) {
        if (event.getEntity() instanceof Villager villager) {
            DamageSource source = event.getSource();
            Entity attacker = source.getEntity();

            if (attacker instanceof ServerPlayer player) {
                VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
                boolean isMayor = stats != null && stats.isMayor();

                // Uses a shorter 5-second window and its own map, so a kill message is not blocked
                // by a recent assault message.
                long now = System.currentTimeMillis();
                long lastKill = LAST_KILL_MSG.getOrDefault(player.getUUID(), 0L);
                // Пишем в чат, только если прошло > 5 секунд
                boolean canSendMsg = (now - lastKill > 5000);

                // On a fatal blow the damage handler has already applied the assault curse. The
                // larger kill values replace it through the max merge.
                if (isMayor) {
                    // Мэр (288000 тиков = 4 часа, Уровень IV)
                    applyOrUpgradeCurse(player, 288000, 3);
                    ProsperityAdvancements.award(player, "kill_mayor", "kill_mayor");
                    if (canSendMsg) {
                        LAST_KILL_MSG.put(player.getUUID(), now);
                        player.sendSystemMessage(Component.literal("§4[Цареубийца] §cВы убили Мэра поселения! На вас наложено несмываемое проклятие изгоя (4 часа, уровень IV)!"));
                    }
                } else {
                    // Обычный житель (108000 тиков = 1.5 часа, Уровень III)
                    applyOrUpgradeCurse(player, 108000, 2);
                    ProsperityAdvancements.award(player, "kill_villager", "kill_villager");
                    if (canSendMsg) {
                        LAST_KILL_MSG.put(player.getUUID(), now);
                        player.sendSystemMessage(Component.literal("§4[Кровавая расправа] §cВы хладнокровно убили жителя! Клеймо преступника наложено (1.5 часа, уровень III)!"));
                    }
                }
            }
        }
    }

    /**
     * Merges by taking the maximum of the level and the duration separately. Example: a current
     * curse at amplifier 3 with 1000 ticks left, merged with 108000 ticks at amplifier 2, becomes
     * amplifier 3 for 108000 ticks. The three flags are ambient off, particles visible and icon
     * shown.
     */
    private static void applyOrUpgradeCurse(ServerPlayer player, int duration, int amplifier) {
        MobEffectInstance current = player.getEffect(ModMobEffects.CRIME_CURSE);
        if (current == null) {
            player.addEffect(new MobEffectInstance(ModMobEffects.CRIME_CURSE, duration, amplifier, false, true, true));
        } else {
            int newAmp = Math.max(current.getAmplifier(), amplifier);
            int newDur = Math.max(current.getDuration(), duration);
            player.addEffect(new MobEffectInstance(ModMobEffects.CRIME_CURSE, newDur, newAmp, false, true, true));
        }
    }

    // HIGH: VillagerStatsHandler (registered first) opens the dialogue and cancels at NORMAL.
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.HIGH)
    public static void onInteractWithVillager(PlayerInteractEvent.EntityInteract event) {
        // Only cursed players outside creative mode are blocked. The chat line and sound play on
        // the server only, once per 3 seconds per player.
        if (event.getTarget() instanceof Villager && event.getEntity() instanceof Player player) {
            if (player.hasEffect(ModMobEffects.CRIME_CURSE) && !player.isCreative()) {
                if (!event.getLevel().isClientSide) {
                    long now = System.currentTimeMillis();
                    long last = LAST_REFUSAL_MSG.getOrDefault(player.getUUID(), 0L);
                    if (now - last > 3000) {
                        LAST_REFUSAL_MSG.put(player.getUUID(), now);
                        player.sendSystemMessage(Component.literal("§cЖители в ужасе от ваших злодеяний и отказываются общаться с вами!"));
                        event.getLevel().playSound(null, event.getTarget().getX(), event.getTarget().getY(), event.getTarget().getZ(), SoundEvents.VILLAGER_NO, SoundSource.NEUTRAL, 1.0F, 1.0F);
                    }
                }
                // The cancel happens on both client and server so both sides agree the interaction
                // failed.
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
            }
        }
    }

    /**
     * Fires on every tick the bucket is in use, so the snapshot always holds the curse time left
     * as of the last drinking tick.
     */
    @SubscribeEvent
    public static void onStartUsingMilk(LivingEntityUseItemEvent.Tick event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (event.getItem().is(Items.MILK_BUCKET)) {
                MobEffectInstance curse = player.getEffect(ModMobEffects.CRIME_CURSE);
                if (curse != null) {
                    MILK_PROTECTED_CURSES.put(player.getUUID(), new MobEffectInstance(curse));
                } else {
                    // No curse now: a snapshot left by a drink stopped early is dropped.
                    MILK_PROTECTED_CURSES.remove(player.getUUID());
                }
            }
        }
    }

    @SubscribeEvent
    public static void onFinishDrinking(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            if (event.getItem().is(Items.MILK_BUCKET)) {
                // Removing the entry consumes the snapshot, so a later drink without a curse
                // restores nothing.
                MobEffectInstance cached = MILK_PROTECTED_CURSES.remove(player.getUUID());
                if (cached != null) {
                    // Re-adding the curse from the snapshot leaves it in place after drinking even
                    // if the milk cleared it.
                    player.addEffect(new MobEffectInstance(ModMobEffects.CRIME_CURSE, cached.getDuration(), cached.getAmplifier(), false, true, true));
                    player.sendSystemMessage(Component.literal("§4[Гнев Деревни] §cМолоко не может смыть клеймо ваших преступлений!"));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onEffectRemove(MobEffectEvent.Remove event) {
        // Both the event's effect and CRIME_CURSE are holders, so their values are compared.
        if (event.getEffect().value() == ModMobEffects.CRIME_CURSE.value() && event.getEntity() instanceof ServerPlayer player) {
            // Creative players can still have the curse removed.
            if (!player.isCreative()) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Runs once per tick for each player; the client side exits at once.
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        if (player.hasEffect(ModMobEffects.STENCH)) {
            if (player.isInWater() || player.isInWaterRainOrBubble()) {
                player.removeEffect(ModMobEffects.STENCH);
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_SPLASH, SoundSource.PLAYERS, 1.0F, 1.0F);
                if (player instanceof ServerPlayer sp) {
                    sp.sendSystemMessage(Component.literal("§bВы искупались в воде и полностью смыли с себя уличный смрад!"));
                    ProsperityAdvancements.award(sp, "wash_stench", "wash_stench");
                }
            }
        }

        MobEffectInstance curse = player.getEffect(ModMobEffects.CRIME_CURSE);
        if (curse != null) {
            int amp = curse.getAmplifier();

            // The 40-tick effects are added only when missing, so they lapse within two seconds
            // after the curse ends.
            if (!player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN)) {
                player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, Math.min(amp, 2), false, false, false));
            }
            if (amp >= 1 && !player.hasEffect(MobEffects.WEAKNESS)) {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, amp - 1, false, false, false));
            }

            if (player.level() instanceof ServerLevel sl) {
                // A 25% chance per tick gives about five bursts of two particles each second.
                if (player.getRandom().nextFloat() < 0.25f) {
                    sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, player.getX(), player.getY() + 1.0, player.getZ(), 2, 0.3, 0.5, 0.3, 0.01);
                }
            }
        }
    }
}
