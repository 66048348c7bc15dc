/*
 * Server-side event handlers that give each villager rolled strength and intellect when it joins a
 * level with default stats. Strength is turned into health and speed bonuses, and intellect into
 * trade discounts. Main-hand right-clicks are routed here too: a shield on a guard makes a knight,
 * a shift-click with a sword turns a villager into a guard, any other shift-click toggles hiring,
 * and a plain click opens a dialogue. The stats live in a data attachment on the villager. After
 * each change the handlers push that attachment to tracking clients through ModNetwork. Each trade
 * has a 35% chance to raise intellect by one.
 */
package me.jalnoro.prosperity.stats;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.entity.VillageGuardEntity;
import me.jalnoro.prosperity.entity.VillageKnightEntity;
import me.jalnoro.prosperity.network.ModNetwork;
import me.jalnoro.prosperity.network.OpenDialoguePayload;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.TradeWithVillagerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public class VillagerStatsHandler {

    /**
     * Fixed IDs let applyStatModifiers remove the modifier it added earlier before adding a fresh
     * one, so repeated calls replace the bonus instead of stacking it.
     */
    private static final ResourceLocation STRENGTH_HEALTH_ID = ResourceLocation.fromNamespaceAndPath("prosperity", "strength_bonus_health");
    private static final ResourceLocation STRENGTH_SPEED_ID = ResourceLocation.fromNamespaceAndPath("prosperity", "strength_bonus_speed");

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Stats are rolled and modifiers applied only on the server; clients get the result
        // through the sync below.
        if (event.getLevel().isClientSide()) return;

        if (event.getEntity() instanceof Villager villager) {
            // Stats are rolled before the modifiers read strength, and the sync comes last so
            // clients receive the final values.
            initVillagerStatsIfNeeded(villager);
            applyStatModifiers(villager);
            ModNetwork.syncToTracking(villager);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Covers players who start seeing a villager after its join-time sync; only this player is
        // sent the data.
        if (event.getTarget() instanceof Villager villager && event.getEntity() instanceof ServerPlayer serverPlayer) {
            ModNetwork.syncToPlayer(serverPlayer, villager);
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        // The interact event fires once per hand, so ignoring the off hand handles each click
        // once.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        // Targets that are knights are excluded, so a shield click on a knight falls through to
        // the checks below.
        if (event.getTarget() instanceof VillageGuardEntity guard && !(event.getTarget() instanceof VillageKnightEntity)) {
            Player player = event.getEntity();
            ItemStack held = player.getItemInHand(event.getHand());
            if (held.getItem() instanceof ShieldItem) {
                if (!event.getLevel().isClientSide() && player instanceof ServerPlayer serverPlayer) {
                    promoteGuardToKnight(serverPlayer, guard, held);
                }
                // The event is cancelled with SUCCESS on both sides so the vanilla interaction
                // never runs, while the promotion itself happens only on the server.
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
                return;
            }
        }

        if (event.getTarget() instanceof Villager villager) {
            Player player = event.getEntity();

            if (player.isShiftKeyDown()) {
                VillagerStats shiftStats = villager.getData(ModAttachments.VILLAGER_STATS);
                // A mayor cannot become a guard or be hired; the early return keeps the sword and
                // hiring branches from running.
                if (shiftStats.isMayor()) {
                    player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§cМэр возглавляет поселение и не может быть нанят рабочим или солдатом!"));
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                    return;
                }

                ItemStack held = player.getMainHandItem();
                // A sword takes precedence over hiring, so shift-clicking with a sword tries guard
                // training even on a hired villager.
                if (held.getItem() instanceof SwordItem) {
                    if (!event.getLevel().isClientSide() && player instanceof ServerPlayer serverPlayer) {
                        handleGuardTraining(serverPlayer, villager, held);
                    }
                    event.setCancellationResult(InteractionResult.SUCCESS);
                    event.setCanceled(true);
                    return;
                }

                // Any other held item, including an empty hand, toggles hiring.
                if (!event.getLevel().isClientSide() && player instanceof ServerPlayer serverPlayer) {
                    handleHiring(serverPlayer, villager);
                }
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            } else {
                // The cancelled event replaces the vanilla trading screen. The server makes sure a
                // quest exists and refreshes discounts so the offers reflect current intellect. It
                // then syncs and sends the dialogue payload carrying the stats.
                if (!event.getLevel().isClientSide() && player instanceof ServerPlayer serverPlayer) {
                    VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
                    stats.getOrGenerateQuest(villager);
                    applyIntellectDiscounts(villager);
                    ModNetwork.syncToTracking(villager);
                    PacketDistributor.sendToPlayer(serverPlayer, new OpenDialoguePayload(villager.getId(), stats));
                }
                event.setCancellationResult(InteractionResult.SUCCESS);
                event.setCanceled(true);
            }
        }
    }

    /**
     * Releasing a hired villager is always allowed, while hiring needs at least three completed
     * quests. For example, with one completed quest, needed is 2, and RussianPlural.tasks(2) picks
     * the word form used in the refusal message. The sounds and particles are feedback only.
     */
    public static void handleHiring(ServerPlayer player, Villager villager) {
        VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
        ServerLevel level = player.serverLevel();

        if (stats.isHired()) {
            stats.setHired(false);
            ModNetwork.syncToTracking(villager);
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("Житель освобожден от строительных работ.").withStyle(net.minecraft.ChatFormatting.YELLOW));
            level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), net.minecraft.sounds.SoundEvents.VILLAGER_NO, net.minecraft.sounds.SoundSource.NEUTRAL, 1.0f, 1.0f);
        } else {
            if (stats.getCompletedQuests() >= 3) {
                stats.setHired(true);
                ModNetwork.syncToTracking(villager);
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("Житель успешно нанят в рабочий штат инженера!").withStyle(net.minecraft.ChatFormatting.GREEN, net.minecraft.ChatFormatting.BOLD));
                level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), net.minecraft.sounds.SoundEvents.VILLAGER_YES, net.minecraft.sounds.SoundSource.NEUTRAL, 1.0f, 1.0f);
                level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 1.5f);
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER, villager.getX(), villager.getY() + 1.2, villager.getZ(), 10, 0.4, 0.4, 0.4, 0.05);
            } else {
                int needed = 3 - stats.getCompletedQuests();
                String taskWord = me.jalnoro.prosperity.util.RussianPlural.tasks(needed);
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal("Житель еще не доверяет вам. Выполните еще " + needed + " " + taskWord + " для найма!").withStyle(net.minecraft.ChatFormatting.RED));
                level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), net.minecraft.sounds.SoundEvents.VILLAGER_NO, net.minecraft.sounds.SoundSource.NEUTRAL, 1.0f, 0.9f);
            }
        }
    }

    /**
     * Builds a new knight at the guard's position and facing. It copies the guard's main-hand
     * item, stance, owner and custom name, and gives it the held shield plus an iron helmet and
     * chestplate. If create returns null, nothing happens and the shield is kept.
     */
    private static void promoteGuardToKnight(ServerPlayer player, VillageGuardEntity guard, ItemStack shield) {
        ServerLevel level = player.serverLevel();
        VillageKnightEntity knight = ModEntities.VILLAGE_KNIGHT.get().create(level);
        
        if (knight != null) {
            knight.moveTo(guard.getX(), guard.getY(), guard.getZ(), guard.getYRot(), guard.getXRot());
            knight.setItemSlot(EquipmentSlot.MAINHAND, guard.getMainHandItem().copy());
            // The shield is copied before the shrink further down, so the knight gets an intact
            // stack rather than the reduced one.
            knight.setItemSlot(EquipmentSlot.OFFHAND, shield.copy());
            knight.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            knight.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
            knight.setStance(guard.getStance());
            knight.setOwnerUUID(guard.getOwnerUUID());
            if (guard.hasCustomName()) {
                knight.setCustomName(guard.getCustomName());
            }

            // The knight is added to the level before the guard is discarded; the guard's
            // remaining equipment is not carried over.
            level.addFreshEntity(knight);
            guard.discard();

            // Creative-mode players keep the shield; everyone else spends one.
            if (!player.getAbilities().instabuild) {
                shield.shrink(1);
            }

            level.playSound(null, knight.getX(), knight.getY(), knight.getZ(), net.minecraft.sounds.SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
            level.playSound(null, knight.getX(), knight.getY(), knight.getZ(), net.minecraft.sounds.SoundEvents.ARMOR_EQUIP_IRON.value(), net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.TOTEM_OF_UNDYING, knight.getX(), knight.getY() + 1.2, knight.getZ(), 20, 0.5, 0.5, 0.5, 0.1);

            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§6§l[Prosperity] §bСтражник возведён в рыцарское достоинство! Рыцарь деревни готов к обороне!"));
        }
    }

    private static void handleGuardTraining(ServerPlayer player, Villager villager, ItemStack sword) {
        VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
        ServerLevel level = player.serverLevel();

        // Either requirement suffices. With strength 12 and one quest the villager is accepted;
        // with strength 14 and no quests it is refused.
        if (stats.getPhysicalStrength() < 15 && stats.getCompletedQuests() < 1) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§cЭтот житель ещё слишком слаб для службы! (Требуется Сила 15+ или 1+ выполненный квест)"));
            level.playSound(null, villager.getX(), villager.getY(), villager.getZ(), net.minecraft.sounds.SoundEvents.VILLAGER_NO, net.minecraft.sounds.SoundSource.NEUTRAL, 1.0f, 1.0f);
            return;
        }

        VillageGuardEntity guard = ModEntities.VILLAGE_GUARD.get().create(level);
        if (guard != null) {
            // The guard takes the villager's place. Only the custom name carries over; the
            // villager's stats attachment goes with the discarded entity, and no owner is set
            // here.
            guard.moveTo(villager.getX(), villager.getY(), villager.getZ(), villager.getYRot(), villager.getXRot());
            guard.setItemSlot(EquipmentSlot.MAINHAND, sword.copy());
            guard.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            guard.setStance(VillageGuardEntity.GuardStance.PATROL);
            if (villager.hasCustomName()) {
                guard.setCustomName(villager.getCustomName());
            }

            level.addFreshEntity(guard);
            villager.discard();

            // As with promotion, the sword is spent only outside creative mode, after the copy was
            // made for the guard.
            if (!player.getAbilities().instabuild) {
                sword.shrink(1);
            }

            level.playSound(null, guard.getX(), guard.getY(), guard.getZ(), net.minecraft.sounds.SoundEvents.ANVIL_USE, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.0f);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER, guard.getX(), guard.getY() + 1.2, guard.getZ(), 15, 0.4, 0.4, 0.4, 0.05);
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§6[Prosperity] §aЖитель обучен боевому делу и встал на стражу деревни!"));
        }
    }

    public static void initVillagerStatsIfNeeded(Villager villager) {
        VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
        // Stats are rolled only when strength and intellect are both 10 and no quests are done.
        // Any other combination is left untouched, so a rolled villager keeps its values on later
        // joins.
        if (stats.getPhysicalStrength() == 10 && stats.getIntellect() == 10 && stats.getCompletedQuests() == 0) {
            RandomSource random = villager.getRandom();
            VillagerProfession profession = villager.getVillagerData().getProfession();

            // nextInt(7) yields 0 to 6, so each base stat lands between 8 and 14.
            int phys = 8 + random.nextInt(7);
            int intel = 8 + random.nextInt(7);

            if (profession == VillagerProfession.ARMORER || profession == VillagerProfession.WEAPONSMITH || profession == VillagerProfession.TOOLSMITH || profession == VillagerProfession.MASON) {
                // Smith and mason professions add 6 to 14 strength, for a total of 14 to 28.
                phys += 6 + random.nextInt(9);
            } else if (profession == VillagerProfession.LIBRARIAN || profession == VillagerProfession.CLERIC) {
                // Librarians and clerics add 8 to 18 intellect, for a total of 16 to 32.
                intel += 8 + random.nextInt(11);
            } else if (profession == VillagerProfession.FARMER || profession == VillagerProfession.FISHERMAN) {
                // Farmers and fishermen get a smaller boost to both stats; every other profession
                // keeps the base roll.
                phys += 4 + random.nextInt(6);
                intel += 2 + random.nextInt(4);
            }

            stats.setPhysicalStrength(phys);
            stats.setIntellect(intel);

            // A quest is created together with the rolled stats, so the first dialogue already has
            // one.
            stats.getOrGenerateQuest(villager);
        }
    }

    /**
     * Each strength point above 10 adds half a health point and 0.002 movement speed, and at 10 or
     * below no modifier is added. For example, strength 20 gives +5 max health and +0.02 speed.
     * The old modifier is removed first so a lowered strength does not leave a stale bonus.
     */
    public static void applyStatModifiers(Villager villager) {
        VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);

        AttributeInstance healthAttr = villager.getAttribute(Attributes.MAX_HEALTH);
        if (healthAttr != null) {
            healthAttr.removeModifier(STRENGTH_HEALTH_ID);
            double bonusHealth = Math.max(0.0, (stats.getPhysicalStrength() - 10) * 0.5);
            if (bonusHealth > 0) {
                healthAttr.addPermanentModifier(new AttributeModifier(STRENGTH_HEALTH_ID, bonusHealth, AttributeModifier.Operation.ADD_VALUE));
            }
        }

        AttributeInstance speedAttr = villager.getAttribute(Attributes.MOVEMENT_SPEED);
        if (speedAttr != null) {
            speedAttr.removeModifier(STRENGTH_SPEED_ID);
            double bonusSpeed = Math.max(0.0, (stats.getPhysicalStrength() - 10) * 0.002);
            if (bonusSpeed > 0) {
                speedAttr.addPermanentModifier(new AttributeModifier(STRENGTH_SPEED_ID, bonusSpeed, AttributeModifier.Operation.ADD_VALUE));
            }
        }
    }

    public static void applyIntellectDiscounts(Villager villager) {
        VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
        int intellect = stats.getIntellect();

        // One price point comes off for every full 5 intellect above 10, capped at 8. Intellect
        // below 10 gives a zero or negative quotient that clamps to 0. For example, intellect 27
        // gives 17 / 5 = 3, and intellect 50 or more hits the cap of 8.
        int discount = Math.min(8, Math.max(0, (intellect - 10) / 5));

        for (MerchantOffer offer : villager.getOffers()) {
            // Each refresh sets the discount anew rather than adding to the last one.
            offer.resetSpecialPriceDiff();
            if (discount > 0) {
                // A negative special price difference lowers the price of the offer.
                offer.addToSpecialPriceDiff(-discount);
            }
        }
    }

    @SubscribeEvent
    public static void onTrade(TradeWithVillagerEvent event) {
        // Wandering traders have no stats; only villagers learn from trading.
        if (event.getAbstractVillager() instanceof Villager villager) {
            // Wandering traders are not Villager instances, so they are skipped by this check.
            onSuccessfulTrade(villager);
        }
    }

    public static void onSuccessfulTrade(Villager villager) {
        // Stats change only on the server; clients learn of a change through the sync below.
        if (villager.level().isClientSide()) return;
        VillagerStats stats = villager.getData(ModAttachments.VILLAGER_STATS);
        // Each trade has a 35% chance to raise intellect. Discounts are recomputed and synced only
        // when it changes, so most trades send nothing.
        if (villager.getRandom().nextFloat() < 0.35f) {
            stats.addIntellect(1);
            applyIntellectDiscounts(villager);
            ModNetwork.syncToTracking(villager);
        }
    }
}
