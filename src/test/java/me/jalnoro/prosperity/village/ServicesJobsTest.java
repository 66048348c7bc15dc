/*
 * Runs the village services end to end against a fresh Game world and player set up before each
 * test, and checks results through inventory counts, chat lines, tooltips, effects and
 * advancements. The services covered are reforging at smith villagers and anvils, the cleric's
 * curse removal and experience bottling, ancient tomes, village prosperity scoring and its daily
 * perks, and the crime curse for harming villagers. Shared helpers build villagers with chosen
 * professions and stats, fill the inventory, read the newest chat line or tooltip with
 * section-sign colour codes stripped, and look up advancement progress in the prosperity
 * namespace. Most tests act first through the game's normal interactions, then through raw network
 * payloads, to show the server checks the same rules either way.
 */
package me.jalnoro.prosperity.village;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.core.ModItems;
import me.jalnoro.prosperity.core.ModMobEffects;
import me.jalnoro.prosperity.network.OpenVanillaTradePayload;
import me.jalnoro.prosperity.network.ReforgeFromVillagerPayload;
import me.jalnoro.prosperity.reforge.EquipmentReforger.ReforgeModifier;
import me.jalnoro.prosperity.reforge.EquipmentReforger;
import me.jalnoro.prosperity.stats.VillagerStats;
import me.jalnoro.prosperity.village.VillageProsperity.ProsperityTier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/**
 * Holds the world handles each test works on; start() reassigns them before every test method.
 */
class ServicesJobsTest {
    Game game;
    ServerLevel level;
    ServerPlayer player;

    @BeforeEach
    void start() {
        game = Game.start();
        level = game.level();
        player = game.player();
    }

    /**
     * Places a villager at height 64 with the given profession and advances one tick, so the
     * entity has been through a server tick before the caller talks to it.
     */
    Villager villager(VillagerProfession prof, double x, double z) {
        Villager v = EntityType.VILLAGER.create(level);
        v.moveTo(x, 64, z, 0, 0);
        v.setVillagerData(v.getVillagerData().setProfession(prof));
        level.addFreshEntity(v);
        game.tick(1);
        return v;
    }

    void give(Item item, int n) {
        // Inventory.add puts the stack into free or matching slots, so repeated calls add up in
        // countItem.
        player.getInventory().add(new ItemStack(item, n));
    }

    String last() {
        List<String> chat = game.chat();
        // Returns an empty string when nothing was said yet, so a contains() check fails with a
        // readable message instead of throwing on an empty list.
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1).replaceAll("§.", "");
    }

    List<String> tooltip(ItemStack s) {
        // Uses the normal, non-advanced tooltip flag and strips colour codes the same way as
        // last(), so tests compare plain text.
        return s.getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream().map(c -> c.getString().replaceAll("§.", "")).toList();
    }

    boolean done(String adv) {
        // Advancements are looked up as prosperity:<adv>, so the name passed in is only the path
        // part.
        return player.getAdvancements().getOrStartProgress(player.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("prosperity", adv))).isDone();
    }

    @Test
    void j09_reforgeAtSmith() {
        Villager smith = villager(VillagerProfession.WEAPONSMITH, 1.5, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        give(Items.EMERALD, 2);
        give(Items.IRON_INGOT, 2);
        game.rightClick(smith);
        // The reforge option must exist in the smith's dialogue; click returns whether it was
        // found and pressed.
        assertTrue(game.click("Перековать снаряжение"));
        ItemStack sword = player.getMainHandItem();
        ReforgeModifier first = EquipmentReforger.getModifier(sword);
        assertNotNull(first);
        // One reforge costs one emerald and one iron ingot, so the starting two of each drop to
        // one.
        assertEquals(1, player.getInventory().countItem(Items.EMERALD));
        assertEquals(1, player.getInventory().countItem(Items.IRON_INGOT));
        assertTrue(last().contains("Получено свойство: «" + first.getName() + "»"), last());
        assertTrue(tooltip(sword).contains("«" + first.getName() + "»"), tooltip(sword).toString());
        give(Items.EMERALD, 4);
        give(Items.IRON_INGOT, 4);
        // With one of each left plus four more given, five reforges spend exactly the five
        // emeralds, which the check after the loop relies on.
        for (int i = 0; i < 5; i++) {
            game.rightClick(smith);
            game.click("Перековать снаряжение");
            // The old value of first is read before the assignment, so each reforge must give a
            // modifier different from the one before, and first then moves to the new one.
            assertNotEquals(first, first = EquipmentReforger.getModifier(sword));
        }
        assertEquals(0, player.getInventory().countItem(Items.EMERALD));
        assertTrue(done("reforge_weapon"));
    }

    @Test
    void smithRefusals() {
        // A farmer and an armorer: the armorer shows that more than the weaponsmith counts as a
        // smith.
        Villager farmer = villager(VillagerProfession.FARMER, -1.5, 0.5), smith = villager(VillagerProfession.ARMORER, 1.5, 0.5);
        give(Items.EMERALD, 1);
        game.rightClick(farmer);
        // Clicking a label that the farmer's dialogue lacks throws, which proves the option is not
        // offered to non-smiths.
        assertThrows(IllegalArgumentException.class, () -> game.click("Перековать"));
        // Sending the payload directly skips the dialogue; the server still refuses and explains
        // that the villager is no smith.
        PacketDistributor.sendToServer(new ReforgeFromVillagerPayload(farmer.getId()));
        assertTrue(last().contains("не кузнец"), last());
        player.getInventory().selected = 8; // empty hand
        game.rightClick(smith);
        game.click("Перековать");
        assertTrue(last().contains("Возьмите в правую руку"), last());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_CHESTPLATE));
        PacketDistributor.sendToServer(new ReforgeFromVillagerPayload(smith.getId()));
        // With one emerald but no ingot the request is refused, the full price is named, and the
        // emerald is not taken.
        assertTrue(last().contains("требуется: 1 Изумруд и 1 Железный слиток"), last());
        assertEquals(1, player.getInventory().countItem(Items.EMERALD));
        give(Items.IRON_INGOT, 1);
        smith.moveTo(9.5, 64, 0.5, 0, 0); // more than 8 blocks away: ignored
        // The chat size is recorded so that a refusal from too far away can be shown to produce no
        // message at all.
        int said = game.chat().size();
        PacketDistributor.sendToServer(new ReforgeFromVillagerPayload(smith.getId()));
        assertEquals(said, game.chat().size());
        assertNull(EquipmentReforger.getModifier(player.getMainHandItem()));
    }

    @Test
    void j10_reforgeAtAnvilAndKeenDamage() {
        BlockPos anvil = new BlockPos(2, 64, 0);
        // Flag 3 makes the anvil placement notify neighbours and send the change to clients, as a
        // normal placement would.
        level.setBlock(anvil, Blocks.ANVIL.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        give(Items.EMERALD, 1);
        give(Items.IRON_INGOT, 1);
        // Using the anvil with a reforgeable item and the price in the inventory reforges at once
        // and reports SUCCESS.
        assertEquals(InteractionResult.SUCCESS, game.useOn(anvil));
        ReforgeModifier mod = EquipmentReforger.getModifier(player.getMainHandItem());
        assertNotNull(mod);
        assertEquals(0, player.getInventory().countItem(Items.EMERALD) + player.getInventory().countItem(Items.IRON_INGOT));
        assertTrue(last().endsWith("«" + mod.getName() + "»"), last());
        // The anvil's own menu is never opened: the container stays the inventory menu and no
        // screen is shown.
        assertSame(player.inventoryMenu, player.containerMenu);
        assertNull(game.screen());
        assertTrue(done("reforge_weapon"));
        // no cost left: the anvil is not taken over
        assertEquals(InteractionResult.PASS, game.useOn(anvil));
        assertEquals(mod, EquipmentReforger.getModifier(player.getMainHandItem()));
        // an emerald in the off hand pays too, and is taken
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.EMERALD));
        give(Items.IRON_INGOT, 1);
        assertEquals(InteractionResult.SUCCESS, game.useOn(anvil));
        assertTrue(player.getOffhandItem().isEmpty());
        // Both items were spent, so the next use falls back to PASS again.
        assertEquals(InteractionResult.PASS, game.useOn(anvil));

        IronGolem golem = EntityType.IRON_GOLEM.create(level);
        golem.moveTo(1.5, 64, 0.5, 0, 0);
        level.addFreshEntity(golem);
        EquipmentReforger.applyModifier(player.getMainHandItem(), ReforgeModifier.KEEN);
        float hp = golem.getHealth();
        player.attack(golem);
        // With KEEN the golem loses 1 plus 2.5 health per hit, so KEEN adds 2.5 on top of the 1
        // this attack otherwise deals.
        assertEquals(1 + 2.5f, hp - golem.getHealth(), 1e-4);
        EquipmentReforger.applyModifier(player.getMainHandItem(), ReforgeModifier.NIMBLE);
        hp = golem.getHealth();
        player.attack(golem);
        // NIMBLE adds no damage, so the same hit takes only the base 1 health.
        assertEquals(1f, hp - golem.getHealth(), 1e-4);
    }

    @Test
    void anvilTakesOnlyReforgeablesAndCreativeIsNotCharged() {
        BlockPos anvil = new BlockPos(2, 64, 0);
        level.setBlock(anvil, Blocks.ANVIL.defaultBlockState(), 3);
        // Wheat is not reforgeable, so the anvil passes even though the price is in the inventory.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT));
        give(Items.EMERALD, 1);
        give(Items.IRON_INGOT, 1);
        assertEquals(InteractionResult.PASS, game.useOn(anvil));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        // Creative mode makes reforging free, so the single emerald and ingot must still be there
        // after up to 200 reforges.
        player.getAbilities().instabuild = true;
        // Rerolls until RADIANT appears, checking before each roll that the legendary advancement
        // is not yet granted; if RADIANT never comes within 200 tries, the check after the loop
        // fails.
        for (int i = 0; i < 200 && EquipmentReforger.getModifier(player.getMainHandItem()) != ReforgeModifier.RADIANT; i++) {
            assertFalse(done("legendary_reforge"));
            game.useOn(anvil);
        }
        assertTrue(done("legendary_reforge"));
        assertEquals(1, player.getInventory().countItem(Items.EMERALD));
        assertEquals(1, player.getInventory().countItem(Items.IRON_INGOT));
    }

    Villager cleric(int intellect) {
        Villager v = villager(VillagerProfession.CLERIC, 1.5, 0.5);
        // Intellect lives in the villager stats attachment; the tests below show 25 is enough for
        // the cleric's services and 24 is not.
        v.getData(ModAttachments.VILLAGER_STATS).setIntellect(intellect);
        return v;
    }

    ItemStack cursed() {
        // The enchantments come from the level's registry, and orElseThrow stops the test at once
        // if either key is not registered.
        var reg = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        ItemEnchantments.Mutable m = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        m.set(reg.get(Enchantments.BINDING_CURSE).orElseThrow(), 1);
        m.set(reg.get(Enchantments.SHARPNESS).orElseThrow(), 2);
        ItemStack s = new ItemStack(Items.IRON_SWORD);
        // The result holds one curse and one ordinary enchantment, so removing only curses is easy
        // to check.
        s.set(DataComponents.ENCHANTMENTS, m.toImmutable());
        return s;
    }

    @Test
    void j11_enchanterServices() {
        Villager cleric = cleric(25);
        player.setItemInHand(InteractionHand.MAIN_HAND, cursed());
        give(Items.EMERALD, 4);
        // The cleric's services are reached by right-clicking while sneaking, with the item to
        // treat in the main hand.
        game.sneak(true);
        game.rightClick(cleric);
        ItemEnchantments left = player.getMainHandItem().get(DataComponents.ENCHANTMENTS);
        // Only sharpness remains, so binding was removed and the other enchantment kept.
        assertEquals(List.of("minecraft:sharpness"), left.keySet().stream().map(h -> h.getRegisteredName()).toList());
        // Four emeralds minus a price of three leaves one.
        assertEquals(1, player.getInventory().countItem(Items.EMERALD));
        assertTrue(last().contains("проклятие успешно развеяно"), last());

        // Two bottles and 12 experience points: one bottle is filled, 10 points are taken, leaving
        // 2, and one empty bottle stays in hand.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE, 2));
        player.giveExperiencePoints(12);
        game.rightClick(cleric);
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(1, player.getInventory().countItem(Items.EXPERIENCE_BOTTLE));
        assertEquals(2, player.totalExperience);
        assertTrue(last().contains("Опыт заключен"), last());
    }

    @Test
    void enchanterRefusalsAndThresholds() {
        Villager cleric = cleric(25);
        player.setItemInHand(InteractionHand.MAIN_HAND, cursed());
        give(Items.EMERALD, 2);
        game.sneak(true);
        game.rightClick(cleric);
        // Two emeralds are short of the price of three, so nothing is taken and both enchantments
        // stay.
        assertTrue(last().contains("требуется 3 изумруда"), last());
        assertEquals(2, player.getInventory().countItem(Items.EMERALD));
        assertEquals(2, player.getMainHandItem().get(DataComponents.ENCHANTMENTS).keySet().size());
        // The refusal must not fall through to the normal trade screen or any other screen.
        assertNull(player.tradeScreen);
        assertNull(game.screen());
        // intellect 24: no enchanter, the curse stays even with the emeralds
        cleric.getData(ModAttachments.VILLAGER_STATS).setIntellect(24);
        give(Items.EMERALD, 1);
        game.rightClick(cleric);
        // The third emerald is given but not spent, because intellect 24 is below the 25 the
        // service needs.
        assertEquals(3, player.getInventory().countItem(Items.EMERALD));
        // 9 xp: the bottle is not filled
        cleric.getData(ModAttachments.VILLAGER_STATS).setIntellect(30);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.GLASS_BOTTLE));
        // Nine points are below the 10 a bottle costs, so no bottle is made and the experience is
        // untouched.
        player.giveExperiencePoints(9);
        game.rightClick(cleric);
        assertEquals(0, player.getInventory().countItem(Items.EXPERIENCE_BOTTLE));
        assertEquals(9, player.totalExperience);
    }

    @Test
    void j21_ancientTomes() {
        // Selects hotbar slot 0 so setItemInHand and use() work on the same slot.
        player.getInventory().selected = 0;
        // Each tome is read from a stack of two, so one copy must remain after the first read.
        for (var tome : List.of(ModItems.TOME_ARCHITECTURE, ModItems.TOME_WARFARE, ModItems.TOME_ARCANA)) {
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(tome.get(), 2));
            int xp = player.totalExperience;
            game.use();
            // Every tome grants 25 experience points on top of what the player had.
            assertEquals(xp + 25, player.totalExperience);
            assertEquals(1, player.getMainHandItem().getCount());
            assertTrue(last().contains("Вы изучили «" + tome.get().getType().getTitle() + "»"), last());
            List<String> tip = tooltip(player.getMainHandItem());
            assertEquals(tome.get().getType().getDescription().substring(2), tip.get(1));
            assertEquals("ПКМ: изучить трактат (+XP и благословение)", tip.get(2));
            // cooldown: a second use right away does nothing
            game.use();
            assertEquals(1, player.getMainHandItem().getCount());
        }
        // architecture and warfare effects were cleared by arcana
        assertEquals(Set.of(MobEffects.ABSORPTION.value(), MobEffects.REGENERATION.value()),
                player.getActiveEffects().stream().map(e -> e.getEffect().value()).collect(Collectors.toSet()));
        // Regeneration lasts 600 ticks and absorption is at amplifier 1, which is level II.
        assertEquals(600, player.getEffect(MobEffects.REGENERATION).getDuration());
        assertEquals(1, player.getEffect(MobEffects.ABSORPTION).getAmplifier());
    }

    @Test
    void tomeEffectsOfArchitectureAndWarfare() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TOME_ARCHITECTURE.get()));
        game.use();
        // Out of creative mode the only copy is used up.
        assertTrue(player.getMainHandItem().isEmpty());
        // Architecture gives Haste II for 3600 ticks, three minutes at 20 ticks per second.
        assertEquals(1, player.getEffect(MobEffects.DIG_SPEED).getAmplifier());
        assertEquals(3600, player.getEffect(MobEffects.DIG_SPEED).getDuration());
        player.getAbilities().instabuild = true;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TOME_WARFARE.get()));
        game.use();
        // In creative mode the tome is not used up; warfare gives Strength II and Resistance I.
        assertEquals(1, player.getMainHandItem().getCount());
        assertEquals(1, player.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier());
        assertEquals(0, player.getEffect(MobEffects.DAMAGE_RESISTANCE).getAmplifier());
    }

    /**
     * Builds a farmer with strength and intellect of 10 and the given hired flag and quest count,
     * so its score share depends only on those two arguments.
     */
    Villager plain(double x, double z, boolean hired, int quests) {
        Villager v = villager(VillagerProfession.FARMER, x, z);
        VillagerStats s = v.getData(ModAttachments.VILLAGER_STATS);
        s.setPhysicalStrength(10);
        s.setIntellect(10);
        s.setHired(hired);
        s.setCompletedQuests(quests);
        return v;
    }

    @Test
    void prosperityScoreAndTiers() {
        BlockPos c = player.blockPosition();
        // An empty area around the player scores zero.
        assertEquals(0, VillageProsperity.calculateScore(level, c));
        Villager v = plain(3, 3, true, 2);
        // One hired villager with two quests and both stats at 10 scores 115.
        assertEquals(15 + 50 + 50, VillageProsperity.calculateScore(level, c));
        v.getData(ModAttachments.VILLAGER_STATS).setPhysicalStrength(30);
        v.getData(ModAttachments.VILLAGER_STATS).setIntellect(30);
        // Raising both stats from 10 to 30 adds 40, giving 155.
        assertEquals(155, VillageProsperity.calculateScore(level, c));
        IronGolem golem = EntityType.IRON_GOLEM.create(level);
        golem.moveTo(5, 64, 5, 0, 0);
        level.addFreshEntity(golem);
        var guard = ModEntities.VILLAGE_GUARD.get().create(level);
        guard.moveTo(-5, 64, 5, 0, 0);
        level.addFreshEntity(guard);
        // The golem and the guard together add 115, giving 270.
        assertEquals(155 + 40 + 75, VillageProsperity.calculateScore(level, c));
        plain(70, 0, false, 0); // outside the 64-block box
        // The villager at x = 70 lies outside the 64-block box around the player and changes
        // nothing.
        assertEquals(270, VillageProsperity.calculateScore(level, c));
        level.setBlock(c.offset(4, 0, 0), Blocks.ANVIL.defaultBlockState(), 3);
        level.setBlock(c.offset(5, 0, 0), Blocks.ANVIL.defaultBlockState(), 3); // off the 4-block grid
        // Only the anvil on the 4-block grid counts, adding 200 to reach 470.
        assertEquals(470, VillageProsperity.calculateScore(level, c));
        level.setBlock(c.offset(8, 0, 0), Blocks.LECTERN.defaultBlockState(), 3);
        level.setBlock(c.offset(12, 0, 0), Blocks.ENCHANTING_TABLE.defaultBlockState(), 3);
        level.setBlock(c.offset(16, 0, 0), Blocks.ANVIL.defaultBlockState(), 3);
        // The lectern, enchanting table and second anvil bring the blocks to 650 in all, for 920.
        assertEquals(270 + 650, VillageProsperity.calculateScore(level, c));
        // Tier borders are 250, 600 and 1200, each checked from both sides.
        assertEquals(ProsperityTier.SETTLEMENT, VillageProsperity.getTier(249));
        assertEquals(ProsperityTier.GROWING_VILLAGE, VillageProsperity.getTier(250));
        assertEquals(ProsperityTier.GROWING_VILLAGE, VillageProsperity.getTier(599));
        assertEquals(ProsperityTier.PROSPERING_TOWN, VillageProsperity.getTier(600));
        assertEquals(ProsperityTier.PROSPERING_TOWN, VillageProsperity.getTier(1199));
        assertEquals(ProsperityTier.GRAND_CAPITAL, VillageProsperity.getTier(1200));
    }

    /** A village around the player, already processed (no ruins, no homeless camp). */
    void village() {
        game.village(new BlockPos(-40, 50, -40), new BlockPos(40, 90, 40));
        // Marks the chunk holding the box corner as already processed so no ruins or camp are
        // generated inside the test area.
        ProsperitySavedData.get(level).markVillageProcessed(new ChunkPos(new BlockPos(-40, 50, -40)).toLong());
    }

    @Test
    void j22_prosperityPerksInsideVillage() {
        village();
        BlockPos c = player.blockPosition();
        for (int x = -32; x < 32; x++)
            for (int z = -32; z < 32; z++)
                for (int y = 59; y < 69; y++) level.setBlock(new BlockPos(x, y, z), Blocks.WHEAT.defaultBlockState(), 2);
        level.setBlock(c.offset(4, 0, 0), Blocks.ANVIL.defaultBlockState(), 3);
        level.setBlock(c.offset(8, 0, 0), Blocks.LECTERN.defaultBlockState(), 3);
        level.setBlock(c.offset(12, 0, 0), Blocks.ENCHANTING_TABLE.defaultBlockState(), 3);
        Villager hurt = null;
        for (int i = 0; i < 5; i++) hurt = plain(2 + i, 4, true, 2); // 5 x 115 = 575
        hurt.setHealth(10);
        // n is the number of ticks until game time next reaches a multiple of 100; with game time
        // 37, n is 63, day time is set to 137, and after 63 ticks it reads 200, the start of dawn,
        // when the check runs.
        int n = (int) (100 - level.getGameTime() % 100);
        level.setDayTime(200 - n); // dawn (200-300) at the 100th tick
        game.tick(n);
        assertTrue(done("prosperity_tier_3") && done("grand_capital"));
        // The wounded villager goes from 10 to 11 health, so the perk heals by 1 per check.
        assertEquals(11, hurt.getHealth(), 1e-4);
        long grown = BlockPos.betweenClosedStream(new BlockPos(-32, 59, -32), new BlockPos(31, 68, 31))
                .filter(p -> level.getBlockState(p).is(Blocks.WHEAT) && level.getBlockState(p).getValue(CropBlock.AGE) > 0).count();
        // Exactly one wheat block out of the whole field grew by one stage.
        assertEquals(1, grown);
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(c).inflate(3));
        // The dividend drops an emerald and an iron ingot within three blocks of the player.
        assertTrue(drops.stream().anyMatch(e -> e.getItem().is(Items.EMERALD)) && drops.stream().anyMatch(e -> e.getItem().is(Items.IRON_INGOT)));
        assertTrue(last().contains("выплатила дивиденды"), last());
        // The next check falls on 300: the same morning pays no second time.
        game.tick(100);
        // Only one dividend message may exist after the second dawn check.
        assertEquals(1, game.chat().stream().filter(m -> m.contains("выплатила дивиденды")).count());
    }

    @Test
    void prosperityPerksNeedVillageAndFiftyPoints() {
        Villager v = plain(2, 4, false, 1); // 40 points
        // The first 100 ticks run without a village, so no tier can be granted however high the
        // score.
        game.tick(100);
        village();
        game.tick(100);
        // Inside a village, 40 points are still below the 50 needed for the first tier.
        assertFalse(done("prosperity_tier_1"));
        v.getData(ModAttachments.VILLAGER_STATS).setCompletedQuests(2); // 65 points
        game.tick(100);
        // Sixty-five points reach the first tier but not the second.
        assertTrue(done("prosperity_tier_1"));
        assertFalse(done("prosperity_tier_2"));
    }

    @Test
    void j23_crimeCurse() {
        Villager v = villager(VillagerProfession.FARMER, 1.5, 0.5);
        player.attack(v);
        MobEffectInstance curse = player.getEffect(ModMobEffects.CRIME_CURSE);
        assertEquals(0, curse.getAmplifier());
        assertEquals(12000, curse.getDuration());
        assertTrue(last().contains("Вы напали на мирного жителя"), last());
        assertTrue(done("assault_villager"));
        // The curse's side effects appear on the next tick: slowness at level I, no weakness yet.
        game.tick(1);
        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertFalse(player.hasEffect(MobEffects.WEAKNESS));
        // cursed: no talk, no trade
        game.rightClick(v);
        assertNull(game.screen());
        assertTrue(last().contains("отказываются общаться"), last());
        // Asking for the trade screen through the payload is refused the same way as talking.
        PacketDistributor.sendToServer(new OpenVanillaTradePayload(v.getId()));
        assertNull(player.tradeScreen);
        assertTrue(last().contains("отказываются торговать"), last());
        // milk cannot wash it
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MILK_BUCKET));
        // Drinking milk leaves the curse in place and says so.
        game.use();
        assertTrue(player.hasEffect(ModMobEffects.CRIME_CURSE));
        assertTrue(last().contains("Молоко не может смыть"), last());
        // killing: level III
        while (v.isAlive()) player.attack(v);
        assertEquals(2, player.getEffect(ModMobEffects.CRIME_CURSE).getAmplifier());
        assertEquals(108000, player.getEffect(ModMobEffects.CRIME_CURSE).getDuration());
        assertTrue(last().contains("хладнокровно убили жителя"), last());
        game.tick(1);
        // At level III weakness shows up at amplifier 1.
        assertEquals(1, player.getEffect(MobEffects.WEAKNESS).getAmplifier());
        // Outside creative mode removeEffect refuses the curse and returns false.
        assertFalse(player.removeEffect(ModMobEffects.CRIME_CURSE));
        // A drink stopped early: once the curse is gone, a later drink does not bring it back.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MILK_BUCKET));
        // Starts drinking milk and stops after 5 ticks, before the drink finishes.
        player.startUsingItem(InteractionHand.MAIN_HAND);
        game.tick(5);
        player.stopUsingItem();
        player.getAbilities().instabuild = true;
        // In creative mode the curse can be removed, and removeEffect returns true.
        assertTrue(player.removeEffect(ModMobEffects.CRIME_CURSE));
        player.getAbilities().instabuild = false;
        // The later, full drink must not bring the curse back.
        game.use();
        assertFalse(player.hasEffect(ModMobEffects.CRIME_CURSE));
    }

    @Test
    void crimeAgainstMayorAndCurseNeverWeakens() {
        Villager mayor = villager(VillagerProfession.FARMER, 1.5, 0.5), other = villager(VillagerProfession.FARMER, -1.5, 0.5);
        mayor.getData(ModAttachments.VILLAGER_STATS).setMayor(true);
        player.attack(mayor);
        // Hitting the mayor gives level II for 72000 ticks, one hour at 20 ticks per second.
        assertEquals(1, player.getEffect(ModMobEffects.CRIME_CURSE).getAmplifier());
        assertEquals(72000, player.getEffect(ModMobEffects.CRIME_CURSE).getDuration());
        assertTrue(done("assault_mayor"));
        player.attack(other);
        // A lesser offence afterwards neither lowers the level nor shortens the duration.
        assertEquals(1, player.getEffect(ModMobEffects.CRIME_CURSE).getAmplifier());
        assertEquals(72000, player.getEffect(ModMobEffects.CRIME_CURSE).getDuration());
        while (mayor.isAlive()) player.attack(mayor);
        // Killing the mayor gives level IV for 288000 ticks, four hours.
        assertEquals(3, player.getEffect(ModMobEffects.CRIME_CURSE).getAmplifier());
        assertEquals(288000, player.getEffect(ModMobEffects.CRIME_CURSE).getDuration());
        assertTrue(done("kill_mayor"));
        assertTrue(last().contains("Вы убили Мэра"), last());
        game.tick(1);
        // At level IV both slowness and weakness are at amplifier 2.
        assertEquals(2, player.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertEquals(2, player.getEffect(MobEffects.WEAKNESS).getAmplifier());
    }
}
