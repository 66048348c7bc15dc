/*
 * Tests the village journal, mayor appointment, the five settlement upgrades a mayor can order,
 * and the construction projects of the blueprint table, mostly through client screens opened by
 * the Game harness. Each test registers one village from (-40,60,-40) to (40,80,40) and spawns
 * villagers near the player. It opens a screen by using the held journal, right-clicking a
 * villager or using the table, and clicks buttons by their labels. It then checks blocks,
 * inventory counts, emerald spending, the village's bit mask of finished projects and
 * advancements. Payloads sent straight to the server check that it refuses on its own what the
 * screen already refused.
 */
package me.jalnoro.prosperity.village;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.jalnoro.prosperity.client.ClientJobsTest;
import me.jalnoro.prosperity.client.MayorProjectsScreen;
import me.jalnoro.prosperity.client.VillageJournalScreen;
import me.jalnoro.prosperity.client.VillageProjectsScreen;
import me.jalnoro.prosperity.client.VillagerDialogueScreen;
import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModItems;
import me.jalnoro.prosperity.entity.VillageGuardEntity;
import me.jalnoro.prosperity.entity.VillageKnightEntity;
import me.jalnoro.prosperity.network.ConstructProjectPayload;
import me.jalnoro.prosperity.network.MayorUpgradePayload;
import me.jalnoro.prosperity.stats.VillagerStats;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

class MayorAndProjectsJobsTest {
    /**
     * Also gives the key of the saved project mask: chunk of (-40, -40) is (-3, -3).
     */
    static final BlockPos VILLAGE_MIN = new BlockPos(-40, 60, -40);
    Game game;
    ServerLevel level;
    ServerPlayer player;

    @BeforeEach
    void start() {
        game = Game.start();
        level = game.level();
        player = game.player();
        game.village(VILLAGE_MIN, new BlockPos(40, 80, 40));
    }

    /**
     * Villagers stand at y 64, and one tick runs after each is added, before the caller reads its
     * stats or opens screens.
     */
    Villager villager(double x, double z) {
        Villager v = EntityType.VILLAGER.create(level);
        v.moveTo(x, 64, z, 0, 0);
        level.addFreshEntity(v);
        game.tick(1);
        return v;
    }

    static VillagerStats stats(Villager v) { return v.getData(ModAttachments.VILLAGER_STATS); }

    void give(Item item, int n) { player.getInventory().add(new ItemStack(item, n)); }

    int count(Item item) { return player.getInventory().countItem(item); }

    void set(int x, int y, int z, Block b) { level.setBlockAndUpdate(new BlockPos(x, y, z), b.defaultBlockState()); }

    boolean is(int x, int y, int z, Block b) { return level.getBlockState(new BlockPos(x, y, z)).is(b); }

    /**
     * Removes § colour codes (the sign and the one character after it), so contains() compares
     * plain text.
     */
    String last() { List<String> c = game.chat(); return c.isEmpty() ? "" : c.get(c.size() - 1).replaceAll("§.", ""); }

    boolean done(String adv) {
        return player.getAdvancements().getOrStartProgress(game.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("prosperity", adv))).isDone();
    }

    void openJournal() {
        // The journal goes into hotbar slot 0, taken to be the selected slot. The tick syncs the
        // held item before game.use() uses it.
        player.getInventory().setItem(0, new ItemStack(ModItems.VILLAGE_JOURNAL.get()));
        game.tick(1);
        game.use();
    }

    long listed() {
        // Counts buttons whose label holds "(": the villager entries on the current journal page.
        return game.screen().children().stream().filter(w -> w.getMessage().getString().contains("(")).count();
    }

    /**
     * Bit i of the mask is set once settlement upgrade i is completed for this village.
     */
    int mask() { return ProsperitySavedData.get(level).getProjectsMask(new ChunkPos(VILLAGE_MIN).toLong()); }

    @Test
    void j12_journalListsNearbyVillagersInPagesWithBiography() {
        Villager first = villager(2.5, 3.5);
        // Seven villagers in a row one block apart: pages hold 5 entries, so the second page shows
        // the remaining 2.
        for (int i = 1; i < 7; i++) villager(2.5 + i, 3.5);
        openJournal();
        assertInstanceOf(VillageJournalScreen.class, game.screen());
        assertEquals(1, ClientJobsTest.fullWindowFills());
        assertTrue(done("village_ledger"));
        String text = game.render();
        assertTrue(text.contains("Жителей в селе: 7"), text);
        String[] bio = VillagerBiography.getBiography(first.getUUID(), VillagerProfession.NONE).split(" ");
        // The first two words of the first villager's biography must appear in the rendered
        // journal.
        assertTrue(text.contains(bio[0] + " " + bio[1]), text);
        assertEquals(5, listed());
        game.click("▶");
        assertEquals(2, listed());
        game.click("◀");
        assertEquals(5, listed());
    }

    @Test
    void journalWithNoVillagerNearOnlyTellsSo() {
        // A villager at x 70 is out of the journal's range, so the journal opens no screen and
        // only posts a chat message.
        villager(70.5, 0.5);
        openJournal();
        assertNull(game.screen());
        assertTrue(last().contains("Поблизости не обнаружено жителей деревни"), last());
    }

    @Test
    void j13_appointMayorFromJournal() {
        // The new mayor loses its hired status, gains 10 intellect, and gets a crowned custom name
        // on both server and client.
        Villager v = villager(2.5, 2.5);
        stats(v).setHired(true);
        int intellect = stats(v).getIntellect();
        // The old mayor at x 90 is demoted and loses its name, while the one at x -120 keeps the
        // office. Demotion therefore reaches past 90 blocks but not to 120.
        Villager old = villager(90.5, 0.5), far = villager(-120.5, 0.5);
        for (Villager m : List.of(old, far)) {
            stats(m).setMayor(true);
            m.setCustomName(net.minecraft.network.chat.Component.literal("§6👑 Мэр Старый"));
        }
        openJournal();
        String name = VillagerBiography.getFirstName(v);
        assertTrue(game.click("Назначить Мэром"));
        assertTrue(stats(v).isMayor());
        assertFalse(stats(v).isHired());
        assertEquals(intellect + 10, stats(v).getIntellect());
        assertEquals("§6👑 Мэр " + name, v.getCustomName().getString());
        assertEquals("§6👑 Мэр " + name, game.client.level.getEntity(v.getId()).getCustomName().getString());
        assertTrue(last().contains("«" + name + "» официально назначен Мэром"), last());
        assertTrue(done("appoint_mayor"));
        assertFalse(stats(old).isMayor());
        assertNull(old.getCustomName());
        assertTrue(stats(far).isMayor());
        // The journal now shows the mayor, and the button cannot appoint again.
        openJournal();
        assertTrue(game.render().contains("👑 " + name + " (Мэр)"));
        assertFalse(game.click("Действующий Мэр"));
    }

    @Test
    void appointingNeedsTheVillagerWithinTenBlocks() {
        // At x 11.5 the villager is over ten blocks away, so the click changes nothing.
        Villager v = villager(11.5, 0.5);
        openJournal();
        game.click("Назначить Мэром");
        assertFalse(stats(v).isMayor());
        assertNull(v.getCustomName());
    }

    Villager mayorWithDialogue() {
        // The mayor flag is set before the right-click, so the dialogue offers the projects button
        // that opens the mayor screen.
        Villager m = villager(2.5, 2.5);
        stats(m).setMayor(true);
        game.rightClick(m);
        game.click("Проекты Поселения");
        assertInstanceOf(MayorProjectsScreen.class, game.screen());
        assertEquals(1, ClientJobsTest.fullWindowFills());
        return m;
    }

    boolean order(String project) {
        // Selects the project, then returns whether the order button was active and clicked.
        game.click(project);
        return game.click("Заказать проект");
    }

    void assertDone(int id, String label) {
        // A finished project must agree in three places: the saved mask bit, the screen's state
        // and the rendered check mark.
        assertTrue((mask() & 1 << id) != 0);
        assertTrue(((MayorProjectsScreen) game.screen()).isCompleted(id));
        assertTrue(game.render().contains("✔ " + label));
    }

    @Test
    void j14_mayorOrdersEachProject() {
        // Blocks for each project to act on: a dirt path row and gravel for the roads, a house
        // wall and window for the flowers, cracked and mossy blocks for the facades, and a door
        // and stair on grass that must stay on grass.
        for (int x = -10; x <= 10; x++) set(x, 63, 6, Blocks.DIRT_PATH);
        set(-6, 63, -6, Blocks.GRAVEL);
        set(10, 63, 10, Blocks.WATER);
        set(11, 63, 10, Blocks.COBBLESTONE);
        set(-8, 64, -2, Blocks.OAK_PLANKS);
        set(-8, 66, -2, Blocks.GLASS_PANE);
        set(-8, 68, -2, Blocks.OAK_PLANKS); // the roof over the window
        // A door and a stair standing on grass.
        set(-12, 64, -8, Blocks.OAK_DOOR);
        set(-14, 64, -8, Blocks.STONE_BRICK_STAIRS);
        set(-8, 64, 2, Blocks.CRACKED_STONE_BRICKS);
        set(-8, 65, 2, Blocks.MOSSY_COBBLESTONE);
        give(Items.LANTERN, 8); give(Items.IRON_INGOT, 4); give(Items.EMERALD, 64); give(Items.STONE_BRICKS, 16);
        give(Items.COBBLESTONE, 48); give(Items.GRAVEL, 24); give(Items.FLOWER_POT, 6); give(Items.SPRUCE_PLANKS, 16); give(Items.GLASS_PANE, 8);
        mayorWithDialogue();

        // Emeralds fall 64 to 58, 50, 42, 36 and 28 over the five orders: 6, 8, 8, 6 and 8. The
        // roads repeat costs 4, half of 8, which ends at 24.
        assertTrue(order("Освещение"));
        assertTrue(is(2, 64, 5, Blocks.OAK_FENCE) && is(2, 65, 5, Blocks.OAK_FENCE) && is(2, 66, 5, Blocks.LANTERN));
        assertEquals(0, count(Items.LANTERN) + count(Items.IRON_INGOT));
        assertEquals(58, count(Items.EMERALD));
        assertDone(0, "Освещение");

        assertTrue(order("Колодец"));
        assertTrue(is(6, 63, 6, Blocks.STONE_BRICKS) && is(13, 64, 10, ModBlocks.STREET_URN.get()) && is(14, 64, 14, Blocks.LANTERN));
        assertEquals(0, count(Items.STONE_BRICKS));
        assertEquals(50, count(Items.EMERALD));
        assertDone(1, "Колодец");

        assertTrue(order("Мостовые"));
        for (BlockPos p : List.of(new BlockPos(0, 63, 6), new BlockPos(-6, 63, -6))) {
            assertTrue(level.getBlockState(p).is(Blocks.COBBLESTONE) || level.getBlockState(p).is(Blocks.STONE_BRICKS));
        }
        // Roads take 32 cobblestone and 16 gravel (48 to 16, 24 to 8), and the repeat takes the
        // remaining 16 and 8.
        assertEquals(16, count(Items.COBBLESTONE));
        assertEquals(8, count(Items.GRAVEL));
        assertEquals(42, count(Items.EMERALD));
        assertDone(2, "Мостовые");

        assertTrue(order("Озеленение"));
        assertTrue(is(-8, 65, -2, Blocks.POTTED_POPPY) || is(-8, 65, -2, Blocks.POTTED_CORNFLOWER));
        assertEquals(0, count(Items.FLOWER_POT));
        assertEquals(36, count(Items.EMERALD));
        assertDone(3, "Озеленение");

        assertTrue(order("Фасады"));
        assertTrue(is(-8, 64, 2, Blocks.STONE_BRICKS) && is(-8, 65, 2, Blocks.COBBLESTONE));
        assertTrue(is(-12, 63, -8, Blocks.GRASS_BLOCK) && is(-14, 63, -8, Blocks.GRASS_BLOCK));
        assertEquals(0, count(Items.SPRUCE_PLANKS) + count(Items.GLASS_PANE));
        assertEquals(28, count(Items.EMERALD));
        assertDone(4, "Фасады");

        // Roads again at half cost.
        game.click("Мостовые");
        assertTrue(game.click("Повторный ремонт"));
        assertEquals(0, count(Items.COBBLESTONE) + count(Items.GRAVEL));
        assertEquals(24, count(Items.EMERALD));
        assertTrue(last().contains("дороги аккуратно вымощены"));
    }

    @Test
    void wellAtTheBellLeavesItsSupport() {
        set(10, 63, 10, Blocks.COBBLESTONE);
        set(10, 64, 10, Blocks.BELL);
        give(Items.STONE_BRICKS, 16); give(Items.EMERALD, 8);
        mayorWithDialogue();
        assertTrue(order("Колодец"));
        assertTrue(is(10, 63, 10, Blocks.COBBLESTONE) && is(10, 64, 10, Blocks.BELL));
        assertDone(1, "Колодец");
    }

    @Test
    void mayorProjectRefusals() {
        // There are 7 lanterns, one short of lighting. The 8 panes come without any spruce planks,
        // so facades are short too. 47 cobblestone is enough for one road build but not for the
        // repeat.
        give(Items.LANTERN, 7); give(Items.IRON_INGOT, 4); give(Items.EMERALD, 30); give(Items.GLASS_PANE, 8);
        give(Items.COBBLESTONE, 47); give(Items.GRAVEL, 16);
        Villager m = mayorWithDialogue();
        assertFalse(order("Освещение"));
        // The screen counts planks as the server does.
        assertFalse(order("Фасады"));
        PacketDistributor.sendToServer(new MayorUpgradePayload(4, m.blockPosition()));
        assertTrue(last().contains("Недостаточно стройматериалов для фасадов"), last());
        assertEquals(8, count(Items.GLASS_PANE));
        assertEquals(30, count(Items.EMERALD));
        assertEquals(0, mask());
        game.screen().onClose();
        // No mayor within 8 blocks of the position sent: no order.
        give(Items.LANTERN, 1);
        // Clearing the mayor flag makes the server refuse the lighting payload even with all 8
        // lanterns held.
        stats(m).setMayor(false);
        PacketDistributor.sendToServer(new MayorUpgradePayload(0, m.blockPosition()));
        assertEquals(8, count(Items.LANTERN));
        assertEquals(0, mask());
        stats(m).setMayor(true);
        // After the roads, a repeat needs half the materials: 16 cobblestone, 8 gravel, 4 emeralds.
        game.rightClick(m);
        game.click("Проекты Поселения");
        // The first roads order leaves 15 cobblestone, 0 gravel and 22 emeralds, so the repeat's
        // 16 cobblestone and 8 gravel are out of reach. Screen and server both refuse.
        assertTrue(order("Мостовые"));
        game.click("Мостовые");
        assertFalse(game.click("Повторный ремонт"));
        PacketDistributor.sendToServer(new MayorUpgradePayload(2, m.blockPosition()));
        assertTrue(last().contains("Нужно: 16 Булыжника, 8 Гравия, 4 Изумрудов"), last());
        assertEquals(15, count(Items.COBBLESTONE));
        // Too far from the mayor: no projects screen (12 blocks), no order (reach).
        game.rightClick(m);
        // The player moves to (16.5, 64, 2.5), about 14 blocks from the mayor at (2.5, 2.5). The
        // projects button stays on the dialogue screen, and the server refuses the payload.
        player.moveTo(16.5, 64, 2.5, 0, 0);
        game.tick(1);
        game.click("Проекты Поселения");
        assertInstanceOf(VillagerDialogueScreen.class, game.screen());
        PacketDistributor.sendToServer(new MayorUpgradePayload(0, m.blockPosition()));
        assertEquals(8, count(Items.LANTERN));
        // Only the roads bit (1 << 2) was set in this test.
        assertEquals(1 << 2, mask());
    }

    BlockPos table() {
        // The table stands at (2,64,0); projects are built six blocks east of it, around (8, 64,
        // 0).
        BlockPos table = new BlockPos(2, 64, 0);
        level.setBlockAndUpdate(table, ModBlocks.BLUEPRINT_TABLE.get().defaultBlockState());
        return table;
    }

    long spawned(Class<?> type, int before) {
        // Counts entities after the first before entries, so it relies on new entities being
        // appended to the end of getAllEntities().
        List<Entity> all = level.getAllEntities();
        return all.subList(before, all.size()).stream().filter(type::isInstance).count();
    }

    @Test
    void j16_blueprintTableBuildsEachProject() {
        BlockPos table = table();
        // Two hired villagers are the worker count every project below needs. The items given are
        // used up exactly, so the inventory ends empty.
        for (int i = 0; i < 2; i++) stats(villager(-3.5 - i, -3.5)).setHired(true);
        give(Items.OBSIDIAN, 8); give(Items.BOOK, 4); give(Items.DIAMOND, 2); give(Items.EMERALD, 14);
        give(Items.BOOKSHELF, 8); give(Items.PAPER, 16);
        give(Items.IRON_INGOT, 16); give(Items.SMOOTH_STONE, 16); give(Items.COAL, 8);
        give(Items.OAK_LOG, 16); give(Items.COBBLESTONE, 32); give(Items.BOW, 2);
        give(Items.STONE_BRICKS, 24); give(Items.IRON_BARS, 8); give(Items.IRON_BLOCK, 4);
        game.tick(1);
        String[] labels = {"Дом Чар", "Библиотека", "Кузница", "Башня", "Казарма"};
        for (int i = 0; i < 5; i++) {
            // The table screen is reopened each time. Its worker count, score and tier title must
            // match what VillageProsperity computes for the table's position.
            int before = level.getAllEntities().size();
            game.useOn(table);
            assertInstanceOf(VillageProjectsScreen.class, game.screen());
            int score = VillageProsperity.calculateScore(level, table);
            String text = game.render();
            assertTrue(text.contains("Рабочих: 2") && text.contains("Счёт: " + score)
                    && text.contains("★ " + VillageProsperity.getTier(score).getTitle()), text);
            game.click(labels[i]);
            assertTrue(game.click("Построить проект"));
            assertNull(game.screen());
            // Label i and VillageProject.values()[i] are taken to be the same project, in
            // declaration order.
            assertTrue(last().contains(VillageProject.values()[i].getDisplayName() + " построен"), last());
            // Built around (8, 64, 0), six blocks along +X from the table.
            switch (i) {
                case 0 -> assertTrue(is(8, 65, 1, Blocks.ENCHANTING_TABLE) && spawned(Villager.class, before) == 1);
                case 1 -> assertTrue(is(8, 65, 0, Blocks.LECTERN) && spawned(Villager.class, before) == 1);
                case 2 -> assertTrue(is(8, 65, 1, Blocks.ANVIL) && spawned(Villager.class, before) == 1);
                // The tower reaches up to y 72 with a ladder and planks and spawns two guards. The
                // other projects each spawn one villager or knight.
                case 3 -> assertTrue(is(8, 72, 0, Blocks.LADDER) && is(9, 72, 0, Blocks.OAK_PLANKS) && spawned(VillageGuardEntity.class, before) == 2);
                default -> assertTrue(is(8, 65, 1, ModBlocks.GARRISON_DESK.get()) && spawned(VillageKnightEntity.class, before) == 1);
            }
        }
        assertTrue(player.getInventory().items.stream().allMatch(ItemStack::isEmpty));
        assertTrue(done("architect_projects"));
    }

    @Test
    void projectNeedsWorkersAndItems() {
        BlockPos table = table();
        // Only one worker: the enchanters' house is refused by the screen and by the server, and
        // the diamonds stay.
        stats(villager(-3.5, -3.5)).setHired(true);
        give(Items.OBSIDIAN, 8); give(Items.BOOK, 4); give(Items.DIAMOND, 2); give(Items.EMERALD, 4);
        game.tick(1);
        game.useOn(table);
        game.click("Дом Чар");
        assertFalse(game.click("Построить проект"));
        PacketDistributor.sendToServer(new ConstructProjectPayload("enchanters_house", table));
        assertFalse(is(8, 65, 1, Blocks.ENCHANTING_TABLE));
        assertEquals(2, count(Items.DIAMOND));
        // Enough workers (one) but not the items.
        game.click("Кузница");
        assertFalse(game.click("Построить проект"));
        PacketDistributor.sendToServer(new ConstructProjectPayload("master_forge", table));
        assertFalse(is(8, 65, 1, Blocks.ANVIL));
        assertFalse(done("architect_projects"));
    }
}
