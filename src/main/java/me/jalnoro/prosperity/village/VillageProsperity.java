/*
 * Scores a village around a position from nearby villagers, guards, iron golems and sampled work
 * blocks, maps the score to one of four tiers and applies tier perks. Every 100 game ticks the
 * tick handler finds server players standing inside a village-tagged structure and runs the perk
 * pass centered on each one. The perk pass recomputes the score, awards advancements to players in
 * range, then, by tier, grows a random crop, heals mobs and at dawn drops treasury loot.
 * calculateScore is also used by the projects menu for its display.
 */
package me.jalnoro.prosperity.village;

import java.util.List;

import me.jalnoro.prosperity.advancement.ProsperityAdvancements;
import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.entity.VillageGuardEntity;
import me.jalnoro.prosperity.stats.VillagerStats;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;

public class VillageProsperity {

    /**
     * Constants are in ascending order of requiredPoints and perk checks compare ordinal(), so
     * reordering or inserting constants changes which perks each tier unlocks.
     */
    public enum ProsperityTier {
        SETTLEMENT("Поселение", 0, "§7Базовое поселение без улучшений.", 0xFF9E9E9E),
        GROWING_VILLAGE("Развивающаяся Деревня", 250, "§a+15% скидки на торговлю, ускоренный рост ферм.", 0xFF4CAF50),
        PROSPERING_TOWN("Процветающий Город", 600, "§bРегенерация жителей и големов, редкие товары торговцев.", 0xFF29B6F6),
        GRAND_CAPITAL("Великая Столица", 1200, "§6Деревенская казна (ежедневные дивиденды), боевой бонус стражи.", 0xFFFFD54F);

        private final String title;
        private final int requiredPoints;
        private final String perkDescription;
        private final int color;

        ProsperityTier(String title, int requiredPoints, String perkDescription, int color) {
            this.title = title;
            this.requiredPoints = requiredPoints;
            this.perkDescription = perkDescription;
            this.color = color;
        }

        public String getTitle() { return title; }
        public int getRequiredPoints() { return requiredPoints; }
        public String getPerkDescription() { return perkDescription; }
        public int getColor() { return color; }
    }

    /**
     * Returns 0 for null input. Each villager adds 15, plus 50 if hired, 25 per completed quest,
     * and 20 each for strength or intellect of at least 30. Example: a hired villager with 2
     * quests and strength 30 gives 15+50+50+20 = 135.
     */
    public static int calculateScore(Level level, BlockPos pos) {
        if (level == null || pos == null) return 0;
        int score = 0;
        AABB box = new AABB(pos).inflate(64.0);

        List<Villager> villagers = level.getEntitiesOfClass(Villager.class, box);
        for (Villager v : villagers) {
            score += 15;
            VillagerStats stats = v.getData(ModAttachments.VILLAGER_STATS);
            if (stats.isHired()) score += 50;
            score += stats.getCompletedQuests() * 25;
            if (stats.getPhysicalStrength() >= 30) score += 20;
            if (stats.getIntellect() >= 30) score += 20;
        }

        List<VillageGuardEntity> guards = level.getEntitiesOfClass(VillageGuardEntity.class, box);
        score += guards.size() * 75;

        List<IronGolem> golems = level.getEntitiesOfClass(IronGolem.class, box);
        score += golems.size() * 40;

        // Only the block term is capped; the mob terms grow with every entity found.
        score += detectProjectsScore(level, pos);
        return score;
    }

    /**
     * Checks from the highest threshold down, so the first match wins: 600 gives PROSPERING_TOWN,
     * 599 gives GROWING_VILLAGE, and anything below 250, negative included, gives SETTLEMENT.
     */
    public static ProsperityTier getTier(int score) {
        if (score >= ProsperityTier.GRAND_CAPITAL.requiredPoints) return ProsperityTier.GRAND_CAPITAL;
        if (score >= ProsperityTier.PROSPERING_TOWN.requiredPoints) return ProsperityTier.PROSPERING_TOWN;
        if (score >= ProsperityTier.GROWING_VILLAGE.requiredPoints) return ProsperityTier.GROWING_VILLAGE;
        return ProsperityTier.SETTLEMENT;
    }

    // Обработчик событий тика для начисления выгод и дивидендов
    @SubscribeEvent
    public static void onLevelTick(net.neoforged.neoforge.event.tick.LevelTickEvent.Post event) {
        // Perks change the world, so only server levels go on.
        if (!(event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel)) return;
        if (serverLevel.getGameTime() % 100 != 0) return; // Проверка каждые 5 секунд

        // Ищем игроков, находящихся в деревне (тег структуры)
        net.minecraft.core.Registry<net.minecraft.world.level.levelgen.structure.Structure> structureRegistry = serverLevel.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.STRUCTURE);
        java.util.Optional<net.minecraft.core.HolderSet.Named<net.minecraft.world.level.levelgen.structure.Structure>> villageTag = structureRegistry.getTag(net.minecraft.tags.StructureTags.VILLAGE);
        
        // Without the village structure tag no player can qualify, so the pass is skipped.
        if (villageTag.isEmpty()) return;

        for (net.minecraft.server.level.ServerPlayer player : serverLevel.players()) {
            boolean inVillage = false;
            // A player counts as inside when any structure in the tag has a valid start at the
            // player's block position; the first hit ends the search.
            for (net.minecraft.core.Holder<net.minecraft.world.level.levelgen.structure.Structure> holder : villageTag.get()) {
                if (serverLevel.structureManager().getStructureAt(player.blockPosition(), holder.value()).isValid()) {
                    inVillage = true;
                    break;
                }
            }

            if (!inVillage) continue;

            // Игрок в деревне -> применяем бонусы вокруг него
            applyVillagePerks(serverLevel, player.blockPosition());
        }
    }

    /**
     * The tick handler passes a player's position here as the center.
     */
    public static void applyVillagePerks(ServerLevel level, BlockPos center) {
        int score = calculateScore(level, center);
        int villagerCount = level.getEntitiesOfClass(Villager.class, new AABB(center).inflate(64.0)).size();
        // A score below 50 gives nothing, not even the first advancement; from 50 to 249 the tier
        // is SETTLEMENT yet tier_1 is still awarded.
        if (score < 50 || villagerCount == 0) return;

        ProsperityTier tier = getTier(score);

        // Ачивки за рост
        List<net.minecraft.server.level.ServerPlayer> nearbyPlayers = level.getEntitiesOfClass(net.minecraft.server.level.ServerPlayer.class, new AABB(center).inflate(64.0));
        // Awards are repeated on every pass for each server player within 64 blocks of the center.
        for (net.minecraft.server.level.ServerPlayer player : nearbyPlayers) {
            ProsperityAdvancements.award(player, "prosperity_tier_1", "tier_1");
            if (tier.ordinal() >= ProsperityTier.GROWING_VILLAGE.ordinal()) ProsperityAdvancements.award(player, "prosperity_tier_2", "tier_2");
            if (tier.ordinal() >= ProsperityTier.PROSPERING_TOWN.ordinal()) ProsperityAdvancements.award(player, "prosperity_tier_3", "tier_3");
            if (tier == ProsperityTier.GRAND_CAPITAL) ProsperityAdvancements.award(player, "grand_capital", "grand_capital");
        }

        // Healing uses this 48-block box, smaller than the 64-block box the score counted.
        AABB villageArea = new AABB(center).inflate(48.0);

        // Растут урожаи (Процветание 1+)
        if (tier.ordinal() >= ProsperityTier.GROWING_VILLAGE.ordinal()) {
            // One random block per pass, with x and z offsets in -32..31 and y in -5..4; it is
            // grown only if it is a crop below full age.
            BlockPos randomCropPos = center.offset(level.random.nextInt(64) - 32, level.random.nextInt(10) - 5, level.random.nextInt(64) - 32);
            BlockState state = level.getBlockState(randomCropPos);
            if (state.getBlock() instanceof net.minecraft.world.level.block.CropBlock crop && !crop.isMaxAge(state)) {
                crop.growCrops(level, randomCropPos, state);
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER, randomCropPos.getX() + 0.5, randomCropPos.getY() + 0.5, randomCropPos.getZ() + 0.5, 3, 0.2, 0.2, 0.2, 0.02);
            }
        }

        // Регенерация жителей и Големов (Процветание 2+)
        if (tier.ordinal() >= ProsperityTier.PROSPERING_TOWN.ordinal()) {
            // Each mob below max health regains a fixed amount per pass, every 100 ticks:
            // villagers 1, guards 1.5, golems 2 health points.
            List<Villager> villagers = level.getEntitiesOfClass(Villager.class, villageArea);
            for (Villager v : villagers) {
                if (v.getHealth() < v.getMaxHealth()) {
                    v.heal(1.0F);
                }
            }

            List<VillageGuardEntity> guards = level.getEntitiesOfClass(VillageGuardEntity.class, villageArea);
            for (VillageGuardEntity g : guards) {
                if (g.getHealth() < g.getMaxHealth()) {
                    g.heal(1.5F);
                }
            }

            List<IronGolem> golems = level.getEntitiesOfClass(IronGolem.class, villageArea);
            for (IronGolem g : golems) {
                if (g.getHealth() < g.getMaxHealth()) {
                    g.heal(2.0F);
                }
            }
        }

        // Деревенская казна (Дивиденды с рассветом - Великая Столица)
        long dayTime = level.getDayTime() % 24000;
        // The window spans 100 ticks, 200 up to but not including 300. With a check every 100
        // ticks, it is hit once per day for each qualifying player.
        if (tier == ProsperityTier.GRAND_CAPITAL && dayTime >= 200 && dayTime < 300) {
            deliverTreasuryDividends(level, center);
        }
    }

    /**
     * Drops loot just above the center, then plays a sound, shows particles and messages every
     * player within 32 blocks.
     */
    private static void deliverTreasuryDividends(ServerLevel level, BlockPos pos) {
        // nextInt(4) yields 0..3, so 3..6 emeralds; the iron stack likewise holds 2..4 ingots.
        net.minecraft.world.item.ItemStack emeralds = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.EMERALD, 3 + level.random.nextInt(4));
        net.minecraft.world.item.ItemStack iron = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_INGOT, 2 + level.random.nextInt(3));

        level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, emeralds));
        level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, iron));
        
        // A 1 in 5 chance of an extra golden apple.
        if (level.random.nextInt(5) == 0) {
            level.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 1.2, pos.getZ() + 0.5, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.GOLDEN_APPLE)));
        }

        level.playSound(null, pos.getX(), pos.getY(), pos.getZ(), net.minecraft.sounds.SoundEvents.PLAYER_LEVELUP, net.minecraft.sounds.SoundSource.BLOCKS, 0.7F, 1.3F);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5, 20, 0.5, 0.5, 0.5, 0.05);

        for (net.minecraft.server.level.ServerPlayer player : level.getEntitiesOfClass(net.minecraft.server.level.ServerPlayer.class, new AABB(pos).inflate(32.0))) {
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§6[Деревенская Казна] §eНаступило утро! Деревня выплатила дивиденды за статус Великой Столицы!"));
        }
    }

    /**
     * Samples every fourth block on each axis over ±32 horizontally and -8..+16 vertically, 17 × 7
     * × 17 = 2023 reads per call, so blocks between grid points are not counted. Anvils and
     * lecterns add 200, enchanting tables 250; one of each on the grid gives 650.
     */
    private static int detectProjectsScore(Level level, BlockPos pos) {
        int bonus = 0;
        net.minecraft.core.BlockPos.MutableBlockPos mPos = new net.minecraft.core.BlockPos.MutableBlockPos();
        for (int x = pos.getX() - 32; x <= pos.getX() + 32; x += 4) {
            for (int y = pos.getY() - 8; y <= pos.getY() + 16; y += 4) {
                for (int z = pos.getZ() - 32; z <= pos.getZ() + 32; z += 4) {
                    mPos.set(x, y, z);
                    BlockState s = level.getBlockState(mPos);
                    if (s.is(net.minecraft.world.level.block.Blocks.ANVIL)) bonus += 200;
                    else if (s.is(net.minecraft.world.level.block.Blocks.LECTERN)) bonus += 200;
                    else if (s.is(net.minecraft.world.level.block.Blocks.ENCHANTING_TABLE)) bonus += 250;
                }
            }
        }
        // Four anvils would make 800 but count as 650.
        return Math.min(650, bonus);
    }
}
