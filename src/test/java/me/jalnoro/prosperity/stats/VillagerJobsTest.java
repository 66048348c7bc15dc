/*
 * Tests villager stats, quests, hiring, trading discounts, the mayor's treasury and HUD text, and
 * each test drives both the server and client sides of a fresh Game. spawn creates a villager
 * facing the player, adds it and ticks once so the join handling can roll stats, pick a quest and
 * sync everything to the client before a test reads it. set edits the server-side stats and then
 * syncs them, because render() draws from the client copy. last() gives the newest chat line, and
 * most refusal and reward messages are checked against it.
 */
package me.jalnoro.prosperity.stats;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.jalnoro.prosperity.client.VillagerDialogueScreen;
import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.core.ModItems;
import me.jalnoro.prosperity.core.ModMobEffects;
import me.jalnoro.prosperity.entity.VillageKnightEntity;
import me.jalnoro.prosperity.network.CompleteQuestPayload;
import me.jalnoro.prosperity.network.ToggleHirePayload;
import me.jalnoro.prosperity.quests.VillagerQuest;
import me.jalnoro.prosperity.util.RussianPlural;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

class VillagerJobsTest {
    Game game;

    @BeforeEach
    void start() {
        game = Game.start();
    }

    /** A villager of that profession 2 blocks in front of the player (who looks along +Z). */
    Villager spawn(VillagerProfession prof) {
        Villager v = EntityType.VILLAGER.create(game.level());
        v.setVillagerData(v.getVillagerData().setProfession(prof));
        // Yaw 180 turns the villager toward the player at the origin, so the player's view and
        // right-clicks land on it.
        v.moveTo(0.5, 64, 2.5, 180, 0);
        game.level().addFreshEntity(v);
        // One tick lets the join event roll stats and sync them; reading the stats before this
        // tick would see unrolled values.
        game.tick(1);
        return v;
    }

    static VillagerStats stats(Villager v) {
        // The same call on the client-side entity returns the client copy, as the sync checks
        // below use it.
        return v.getData(ModAttachments.VILLAGER_STATS);
    }

    /** Changes a villager's stats on the server and sends them to the client the mod's way. */
    VillagerStats set(Villager v, int completed, boolean hired, boolean mayor) {
        VillagerStats s = stats(v);
        s.setCompletedQuests(completed);
        s.setHired(hired);
        s.setMayor(mayor);
        // Without this sync the client copy, and so the HUD and dialogue text, would keep the old
        // values.
        me.jalnoro.prosperity.network.ModNetwork.syncToTracking(v);
        return s;
    }

    String last() {
        List<String> chat = game.chat();
        // An empty chat gives "" instead of throwing, so a later contains check fails with a
        // readable message.
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    @Test
    void j02_joinRollsStatsQuestModifiersAndSyncsClient() {
        Villager v = spawn(VillagerProfession.ARMORER);
        VillagerStats s = stats(v);
        int phys = s.getPhysicalStrength();
        // The armorer gets the same range as the mason row in rollRangesFollowProfession: strength
        // 14..28 and intellect 8..14.
        assertTrue(phys >= 14 && phys <= 28, "smith strength " + phys);
        assertTrue(s.getIntellect() >= 8 && s.getIntellect() <= 14);
        assertNotNull(s.getCurrentQuest());
        // For example, strength 20 gives 20 + 10 * 0.5 = 25 max health and 0.5 + 10 * 0.002 = 0.52
        // movement speed.
        assertEquals(20 + (phys - 10) * 0.5, v.getAttributeValue(Attributes.MAX_HEALTH), 1e-6);
        assertEquals(0.5 + (phys - 10) * 0.002, v.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-6);

        // Looks up the same entity id in the client level to prove the rolled stats and quest id
        // arrived there.
        VillagerStats c = stats((Villager) game.client.level.getEntity(v.getId()));
        assertEquals(phys, c.getPhysicalStrength());
        assertEquals(s.getIntellect(), c.getIntellect());
        assertEquals(s.getCurrentQuest().getId(), c.getCurrentQuest().getId());

        // joining again (a chunk reload) keeps the rolled values and quest
        VillagerQuest quest = s.getCurrentQuest();
        // Posts the join event directly. assertSame then checks the quest is the same instance,
        // not a fresh roll.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(v, game.level()));
        assertEquals(phys, s.getPhysicalStrength());
        assertSame(quest, s.getCurrentQuest());
    }

    @Test
    void rollRangesFollowProfession() {
        // Each row gives the profession, then min and max strength, then min and max intellect.
        Object[][] cases = {{VillagerProfession.LIBRARIAN, 8, 14, 16, 32}, {VillagerProfession.FARMER, 12, 23, 10, 19},
                {VillagerProfession.MASON, 14, 28, 8, 14}, {VillagerProfession.NONE, 8, 14, 8, 14}};
        for (Object[] c : cases) {
            // Thirty spawns per profession sample the random roll. The test only checks the bounds
            // hold and does not require them to be reached.
            for (int i = 0; i < 30; i++) {
                VillagerStats s = stats(spawn((VillagerProfession) c[0]));
                int p = s.getPhysicalStrength(), n = s.getIntellect();
                assertTrue(p >= (int) c[1] && p <= (int) c[2] && n >= (int) c[3] && n <= (int) c[4], c[0] + " " + p + "/" + n);
            }
        }
        // strength 10 or less gives no bonus
        Villager v = spawn(VillagerProfession.NONE);
        stats(v).setPhysicalStrength(9);
        // Strength 9 would give 20 + (9 - 10) * 0.5 = 19.5 if the formula also applied below 10,
        // so reading exactly 20.0 proves no penalty is applied.
        VillagerStatsHandler.applyStatModifiers(v);
        assertEquals(20.0, v.getAttributeValue(Attributes.MAX_HEALTH), 1e-6);
    }

    @Test
    void j03_talkOpensDialogueAndQuestCard() {
        Villager v = spawn(VillagerProfession.FARMER);
        VillagerStats s = stats(v);
        game.rightClick(v);
        assertInstanceOf(VillagerDialogueScreen.class, game.screen());
        // Exactly one full-window fill must be recorded while the dialogue is open.
        assertEquals(1, me.jalnoro.prosperity.client.ClientJobsTest.fullWindowFills());
        String text = game.render();
        assertTrue(text.contains("Сила: " + s.getPhysicalStrength()) && text.contains("Интел: " + s.getIntellect())
                && text.contains("Квесты: 0"), text);
        assertTrue(text.contains("Поручения") && text.contains("Торговля") && text.contains("Закрыть"), text);

        game.click("Поручения");
        text = game.render();
        VillagerQuest q = s.getCurrentQuest();
        // The quest card shows progress as 0/required with "шт." and the reward as "+N Изм.".
        assertTrue(text.contains("0/" + q.getRequiredCount() + " шт.") && text.contains("+" + q.getRewardEmeralds() + " Изм."), text);
        // With none of the required items, clicking hand-in reports false.
        assertFalse(game.click("Сдать предметы"));
        game.click("Назад");
        assertTrue(game.render().contains("Поручения"));
    }

    @Test
    void cursedPlayerIsRefusedTalk() {
        Villager v = spawn(VillagerProfession.FARMER);
        // The curse lasts 12000 ticks at amplifier 0. The right-click must then open no screen and
        // give a refusal in chat.
        game.player().addEffect(new MobEffectInstance(ModMobEffects.CRIME_CURSE, 12000, 0));
        game.rightClick(v);
        assertNull(game.screen());
        assertTrue(last().contains("отказываются общаться"), last());
    }

    @Test
    void j04_handInQuestRewardsAndReopens() {
        Villager v = spawn(VillagerProfession.FARMER);
        VillagerStats s = stats(v);
        VillagerQuest q = s.getCurrentQuest();
        // Stat type 0 is treated as physical strength, any other value as intellect.
        int before = q.getStatType() == 0 ? s.getPhysicalStrength() : s.getIntellect();
        // One extra item is given so the check at 154 proves exactly the required count was taken,
        // leaving 1.
        game.player().getInventory().add(new ItemStack(q.getRequiredItem(), q.getRequiredCount() + 1));
        game.rightClick(v);
        game.click("Поручения");
        assertTrue(game.click("Сдать предметы"));

        assertEquals(1, game.player().getInventory().countItem(q.getRequiredItem()));
        assertEquals(q.getRewardEmeralds(), game.player().getInventory().countItem(Items.EMERALD));
        // Handing in a quest also grants 15 experience points.
        assertEquals(15, game.player().totalExperience);
        assertEquals(before + q.getStatAmount(), q.getStatType() == 0 ? s.getPhysicalStrength() : s.getIntellect());
        assertEquals(1, s.getCompletedQuests());
        // Once the quest is completed, a new quest object takes its place.
        assertNotSame(q, s.getCurrentQuest());
        assertTrue(last().contains("Награда: " + q.getRewardEmeralds() + " " + RussianPlural.emeralds(q.getRewardEmeralds()) + "!"), last());
        assertTrue(game.render().contains("Квесты: 1"));
    }

    @Test
    void handInWithoutEnoughItemsTakesNothing() {
        Villager v = spawn(VillagerProfession.FARMER);
        VillagerQuest q = stats(v).getCurrentQuest();
        game.player().getInventory().add(new ItemStack(q.getRequiredItem(), q.getRequiredCount() - 1));
        // Sends the payload straight to the server, skipping the dialogue button, so the server's
        // own item check is what refuses.
        PacketDistributor.sendToServer(new CompleteQuestPayload(v.getId()));
        assertTrue(last().contains("недостаточно ресурсов"), last());
        assertEquals(q.getRequiredCount() - 1, game.player().getInventory().countItem(q.getRequiredItem()));
        assertEquals(0, stats(v).getCompletedQuests());
    }

    @Test
    void j05_hireBySneakClickAndDialogue() {
        Villager v = spawn(VillagerProfession.FARMER);
        // Three completed quests are enough to hire. hiringRefusals shows 1 completed still needs
        // 2 more.
        VillagerStats s = set(v, 3, false, false);
        game.sneak(true);
        game.rightClick(v);
        assertTrue(s.isHired());
        assertTrue(last().contains("успешно нанят"), last());
        assertTrue(game.level().sounds.stream().anyMatch(p -> p.sound() == SoundEvents.VILLAGER_YES));
        // A second sneak-click on a hired villager toggles hiring off.
        game.rightClick(v);
        assertFalse(s.isHired());
        assertTrue(last().contains("освобожден"), last());

        game.sneak(false);
        game.rightClick(v);
        game.click("Нанять на стройку");
        assertTrue(s.isHired());
        game.rightClick(v);
        game.click("Освободить от работ");
        assertFalse(s.isHired());
    }

    @Test
    void hiringRefusals() {
        Villager v = spawn(VillagerProfession.FARMER);
        set(v, 1, false, false);
        game.sneak(true);
        game.rightClick(v);
        // One completed quest out of the three needed leaves "еще 2".
        assertTrue(last().contains("Выполните еще 2 задания для найма"), last());
        assertFalse(stats(v).isHired());

        set(v, 5, false, true);
        game.rightClick(v);
        assertTrue(last().contains("Мэр возглавляет поселение"), last());
        // Even a direct toggle packet leaves a mayor unhired.
        PacketDistributor.sendToServer(new ToggleHirePayload(v.getId()));
        assertFalse(stats(v).isHired());
    }

    @Test
    void russianPluralForms() {
        // Russian plural forms: 1 and 21 take the singular, 2 to 4 and 22 the few form, and 5 and
        // up take the many form, as do 11 to 14 and 112, because the teens override the last
        // digit.
        int[] n = {1, 2, 4, 5, 11, 14, 21, 22, 25, 112};
        String[] t = {"задание", "задания", "задания", "заданий", "заданий", "заданий", "задание", "задания", "заданий", "заданий"};
        for (int i = 0; i < n.length; i++) assertEquals(t[i], RussianPlural.tasks(n[i]), "" + n[i]);
        assertEquals("изумруд", RussianPlural.emeralds(1));
        assertEquals("изумруда", RussianPlural.emeralds(3));
        assertEquals("изумрудов", RussianPlural.emeralds(8));
        assertEquals("Ещё 1 задание", RussianPlural.neededQuests(1));
    }

    @Test
    void j08_tradeFromTheDialogueAtDiscountedPricesRaisesIntellect() {
        Villager v = spawn(VillagerProfession.ARMORER);
        // Intellect 30 is set before opening so that the discount is computed when trading starts.
        stats(v).setIntellect(30);
        game.rightClick(v);
        game.click("Торговля");
        assertSame(v, game.player().tradeScreen.merchant());
        assertEquals(1, game.player().tradeScreen.level());
        assertInstanceOf(MerchantScreen.class, game.screen());
        // (30 - 10) / 5 = 4 off each price
        String screen = game.render();
        // The coal cost drops from 15 (the price restored at 256) to 11.
        assertTrue(screen.contains("11 item.minecraft.coal -> 1 item.minecraft.emerald"), screen);
        assertTrue(screen.contains("1 item.minecraft.emerald -> 1 item.minecraft.iron_helmet"), screen);
        Inventory inv = game.player().getInventory();
        // With no coal the trade fails and no emerald appears.
        assertFalse(game.trade(0));
        assertEquals(0, inv.countItem(Items.EMERALD));

        for (int i = 0; i < 3; i++) inv.add(new ItemStack(Items.COAL, 64));
        // The first offer allows exactly 12 trades before running out, as the next line checks.
        for (int i = 0; i < 12; i++) assertTrue(game.trade(0));
        assertFalse(game.trade(0)); // out of stock
        assertEquals(12, inv.countItem(Items.EMERALD));
        // Twelve trades at 11 coal each use 132 of the 192 coal, leaving at least 60.
        assertTrue(inv.countItem(Items.COAL) >= 192 - 12 * 11);
        for (int i = 0; i < 12; i++) assertTrue(game.trade(1));
        assertEquals(12, inv.countItem(Items.IRON_HELMET));
        assertEquals(0, inv.countItem(Items.EMERALD));
        int gained = stats(v).getIntellect() - 30;
        // Intellect rises from trading, but by less than one point per trade over these 24 trades.
        assertTrue(gained > 0 && gained < 24, "gained " + gained);
        assertEquals(30 + gained, stats((Villager) game.client.level.getEntity(v.getId())).getIntellect());

        game.screen().onClose();
        assertNull(game.screen());
        assertNull(v.getTradingPlayer());
        // Closing the screen restores the undiscounted cost of 15 coal.
        assertEquals(15, v.getOffers().get(0).getCostA().getCount());
    }

    @Test
    void intellectDiscountIsSetNotAddedOnEachRefresh() {
        Villager v = spawn(VillagerProfession.ARMORER);
        stats(v).setIntellect(30);
        game.rightClick(v);
        game.click("Закрыть");
        game.rightClick(v);
        game.click("Торговля");
        assertTrue(game.render().contains("11 item.minecraft.coal -> 1 item.minecraft.emerald"), game.render());
        Inventory inv = game.player().getInventory();
        for (int i = 0; i < 3; i++) inv.add(new ItemStack(Items.COAL, 64));
        // Trades only until the first intellect gain, so the price is checked right after one
        // refresh at 31.
        for (int i = 0; i < 12 && stats(v).getIntellect() == 30; i++) assertTrue(game.trade(0));
        assertEquals(31, stats(v).getIntellect());
        // 31 is still (31 - 10) / 5 = 4 steps off
        assertEquals(11, v.getOffers().get(0).getCostA().getCount());
    }

    @Test
    void mayorGetsTreasuryOffersOnceAndCursedAreRefused() {
        Villager v = spawn(VillagerProfession.FARMER);
        set(v, 0, false, true);
        // Opening the treasury twice must still leave 8 offers, not a doubled list.
        for (int i = 0; i < 2; i++) {
            game.rightClick(v);
            game.click("Товары и Казна Ратуши");
        }
        assertEquals("🏛 Казна и Товары Ратуши", game.player().tradeScreen.title().getString());
        // The treasury trade screen reports merchant level 5.
        assertEquals(5, game.player().tradeScreen.level());
        assertEquals(8, v.getOffers().size());
        assertTrue(v.getOffers().get(1).getResult().is(ModItems.ARCHITECT_BLUEPRINT.get()));
        assertTrue(v.getOffers().get(6).getCostA().is(Items.WHEAT));

        game.screen().onClose();
        game.rightClick(v);
        // The curse is applied while the dialogue is already open, so the refusal comes from the
        // trade button itself.
        game.player().addEffect(new MobEffectInstance(ModMobEffects.CRIME_CURSE, 12000, 0));
        game.click("Товары и Казна Ратуши");
        assertNull(game.player().tradeScreen);
        assertTrue(last().contains("отказываются торговать"), last());
    }

    @Test
    void j15_hudCardForVillagerAndKnight() {
        Villager v = spawn(VillagerProfession.FARMER);
        VillagerStats s = stats(v);
        String hud = game.render();
        // The HUD card is shown for the villager in front of the player and reports level 1.
        assertTrue(hud.contains("entity.minecraft.villager.farmer") && hud.contains("Ур. 1"), hud);
        assertTrue(hud.contains("Сила: " + s.getPhysicalStrength()) && hud.contains("Интеллект: " + s.getIntellect()), hud);
        // With 0 completed quests, 3 more are needed for hiring.
        assertTrue(hud.contains("Ещё 3 задания для найма"), hud);
        // The villager is removed so the HUD now targets the knight placed at the same spot.
        v.discard();

        VillageKnightEntity k = ModEntities.VILLAGE_KNIGHT.get().create(game.level());
        k.moveTo(0.5, 64, 2.5, 180, 0);
        // A shield in the offhand is set before the knight joins, so it can block.
        k.setItemSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        game.level().addFreshEntity(k);
        game.tick(1);
        hud = game.render();
        assertTrue(hud.contains("Рыцарь деревни") && hud.contains("HP 45/45") && hud.contains("Броня: " + k.getArmorValue()), hud);
        assertTrue(hud.contains(k.getStance().getDisplayName()) && !hud.contains("[Блок]"), hud);
        // A 4-damage player attack shows "[Блок]" after one tick, and the marker is gone 20 ticks
        // later.
        k.hurt(game.level().damageSources().playerAttack(game.player()), 4);
        game.tick(1);
        assertTrue(game.render().contains("[Блок]"));
        game.tick(20);
        assertFalse(game.render().contains("[Блок]"));
    }

    @Test
    void hudStatusLines() {
        Villager v = spawn(VillagerProfession.FARMER);
        set(v, 1, false, false);
        // Each set call syncs before rendering. The status goes from quests still needed, to
        // ready, hired, mayor, homeless and too young.
        assertTrue(game.render().contains("Ещё 2 задания для найма"));
        set(v, 3, false, false);
        assertTrue(game.render().contains("Готов к найму"));
        set(v, 3, true, false);
        assertTrue(game.render().contains("Нанят на стройку"));
        set(v, 3, false, true);
        assertTrue(game.render().contains("Мэр Поселения"));
        set(v, 3, false, false).setHomeless(true);
        // Homeless is set after set's own sync, so the stats must be sent again.
        me.jalnoro.prosperity.network.ModNetwork.syncToTracking(v);
        assertTrue(game.render().contains("Ютится у мусорки"));
        stats(v).setHomeless(false);
        // Baby is set on the server entity. With 3 quests done, the HUD is still expected to show
        // the too-young status.
        v.setBaby(true);
        set(v, 3, false, false);
        assertTrue(game.render().contains("Слишком юн для поручений"));
    }
}
