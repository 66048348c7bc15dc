/*
 * Drives a simulated server through the Game harness to test village disasters: explosion damage
 * to houses that ends in a makeshift repair or a collapse, cave-void threats under houses, the
 * restoration bench and its material checks, ruined villages, and the cases where no disaster may
 * happen. Each test starts from a fresh game with one village registered in the setup method. It
 * builds 5x5 spruce houses with the helpers, then acts through explosions, ticks, bench use, sent
 * payloads or commands. It then reads the last chat line, block states, bench block entities and
 * advancements. Waits of a minute or more are skipped by lowering record timestamps, directly or
 * by reflection.
 */
package me.jalnoro.prosperity.village;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import me.jalnoro.prosperity.client.HouseRestorationScreen;
import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModItems;
import me.jalnoro.prosperity.network.RestoreHousePayload;
import me.jalnoro.prosperity.stats.VillagerStats;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

class DisasterJobsTest {
    /**
     * Shared handles, replaced before every test; all helpers below act on these three.
     */
    Game game;
    ServerLevel level;
    ServerPlayer player;

    @BeforeEach
    void start() {
        // A new game per test keeps chat, world and saved data separate, and the tests that assert
        // an empty chat depend on that.
        game = Game.start();
        level = game.level();
        player = game.player();
        // Start chunk (-3, -3): the seeded 25 % roll of world seed 0 fails there, so this village is never ruined.
        game.village(new BlockPos(-48, 0, -48), new BlockPos(1500, 200, 1500));
    }

    /** A 5x5 spruce house around c: walls y 64-66, roof 67, an oak door facing south at c+2z, a glass pane east. */
    void house(BlockPos c) {
        // The box spans x and z within 2 of c and y from c up to c+3. A position becomes planks if
        // it is on layer 67 or on the outer ring, so the inner 3x3x3 is left as it was. For c at y
        // 64, layer 67 is the roof. The door and pane placed after this overwrite ring positions.
        BlockPos.betweenClosedStream(c.offset(-2, 0, -2), c.offset(2, 3, 2)).forEach(p -> {
            if (p.getY() == 67 || Math.abs(p.getX() - c.getX()) == 2 || Math.abs(p.getZ() - c.getZ()) == 2) set(p, Blocks.SPRUCE_PLANKS);
        });
        // Both door halves are written separately, because setting one block state does not place
        // the other half.
        BlockState door = Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.SOUTH);
        level.setBlockAndUpdate(c.offset(0, 0, 2), door);
        level.setBlockAndUpdate(c.offset(0, 1, 2), door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        set(c.offset(2, 1, 0), Blocks.GLASS_PANE);
    }

    void set(BlockPos p, Block b) {
        level.setBlockAndUpdate(p, b.defaultBlockState());
    }

    Block at(BlockPos p) {
        return level.getBlockState(p).getBlock();
    }

    void fill(BlockPos a, BlockPos b, Block block) {
        BlockPos.betweenClosedStream(a, b).forEach(p -> set(p, block));
    }

    /**
     * Adding 0.5 centres the player in the block column; yaw and pitch are zero.
     */
    void to(BlockPos p) {
        player.moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, 0, 0);
    }

    void give(Item item, int n) {
        player.getInventory().add(new ItemStack(item, n));
    }

    void materials() {
        give(Items.OAK_PLANKS, 8);
        give(Items.COBBLESTONE, 4);
        give(Items.GLASS_PANE, 2);
    }

    /**
     * An empty chat gives "", so a following contains() assertion fails with a readable message
     * instead of an index error.
     */
    String last() {
        List<String> chat = game.chat();
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    /**
     * getOrStartProgress gives fresh, unfinished progress for an advancement the player has never
     * touched, so an unearned one reads false.
     */
    boolean done(String advancement) {
        var holder = game.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("prosperity", advancement));
        return player.getAdvancements().getOrStartProgress(holder).isDone();
    }

    /** Places a bench at pos from the player's hand. */
    void bench(BlockPos pos) {
        // Placing through game.place with the item in hand runs the bench's own placement
        // handling, which j26 relies on for its damage-scan message.
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(ModItems.HOUSE_RESTORATION_BENCH_ITEM.get()));
        game.place(pos);
    }

    HouseRestorationBlockEntity benchAt(BlockPos p) {
        // Gives null when p has no block entity, which ruinedOneOf uses to find which house got a
        // bench.
        return (HouseRestorationBlockEntity) level.getBlockEntity(p);
    }

    /** The cave-void threat at center, aged by ms (its timestamp is final, so by reflection). */
    void ageThreat(BlockPos center, long ms) throws Exception {
        // The threat map is private and static, and it is looked up by the exact position passed,
        // so the caller must pass the key the manager stored (the door in j25). getField finds
        // only public fields. Subtracting ms makes the threat look that much older, so the next
        // tick sees its timer as run out.
        Field f = VillageDisasterManager.class.getDeclaredField("CAVE_THREATS");
        f.setAccessible(true);
        Object rec = ((Map<?, ?>) f.get(null)).get(center);
        Field ts = rec.getClass().getField("timestamp");
        ts.setAccessible(true);
        ts.setLong(rec, ts.getLong(rec) - ms);
    }

    @Test
    void j24_explosionDamagesHouseThenMakeshiftRepairOrCollapse() {
        // Whether a damaged house gets a makeshift repair or collapses is not fixed, so up to 30
        // houses are blown up until both outcomes have been seen at least once.
        boolean shoddy = false, collapse = false;
        for (int i = 0; i < 30 && !(shoddy && collapse); i++) {
            // Houses are spaced 40 blocks apart along x at z 200, so no explosion reaches a
            // neighbour.
            BlockPos c = new BlockPos(40 * i, 64, 200);
            house(c);
            to(c.offset(0, 0, -6));
            // The blast is centred on the east wall at c+(2.5, 65.5, 0.5), beside the glass pane
            // at c+(2,1,0), with power 1.5 so the house is damaged and not flattened.
            level.explode(null, c.getX() + 2.5, 65.5, c.getZ() + 0.5, 1.5f, Level.ExplosionInteraction.TNT);
            VillageDisasterManager.DamagedHouseRecord rec = VillageDisasterManager.getRecordNear(c);
            assertTrue(last().contains("Взрыв повредил дом жителя!"), last());
            // The record keeps the original state of each destroyed block, keyed by position,
            // including its centre block and the pane that is now air.
            assertEquals(Blocks.SPRUCE_PLANKS, rec.damagedBlocks.get(rec.center).getBlock());
            assertEquals(Blocks.GLASS_PANE, rec.damagedBlocks.get(c.offset(2, 1, 0)).getBlock());
            assertEquals(Blocks.AIR, at(c.offset(2, 1, 0)));
            // Moving the timestamp back 61 s puts the record past its 60 s wait, so the single
            // tick after this decides its outcome.
            rec.timestamp -= 61_000;
            game.tick(1);
            if (last().contains("[Кустарный Ремонт]")) {
                shoddy = true;
                // In a makeshift repair, each plank block comes back as oak planks and every other
                // block as iron bars or an oak fence. After that the record is gone.
                rec.damagedBlocks.forEach((p, s) -> assertTrue(s.is(BlockTags.PLANKS) ? at(p) == Blocks.OAK_PLANKS
                        : at(p) == Blocks.IRON_BARS || at(p) == Blocks.OAK_FENCE, p + " " + at(p)));
                assertNull(VillageDisasterManager.getRecordNear(c));
                assertTrue(done("shoddy_repair"));
            } else {
                collapse = true;
                assertTrue(last().contains("окончательно обрушилось"), last());
                // On collapse, the roof centre at c+(0,3,0) is gone. A bench at the record centre
                // holds every damaged block, and a fenced zone is put 6 blocks south: the fence, a
                // sign on it, and tape 3 blocks east.
                BlockPos g = rec.center;
                assertEquals(Blocks.AIR, at(c.offset(0, 3, 0)));
                assertEquals(rec.damagedBlocks.size(), benchAt(g).getDamagedCount());
                assertEquals(Blocks.OAK_FENCE, at(g.offset(0, 0, 6)));
                assertEquals(ModBlocks.DANGER_ZONE_SIGN.get(), at(g.offset(0, 1, 6)));
                assertEquals(ModBlocks.HAZARD_TAPE.get(), at(g.offset(3, 0, 6)));
                assertTrue(done("danger_zone"));
            }
        }
        // If 30 tries never show both outcomes, the test fails here.
        assertTrue(shoddy && collapse);
    }

    /** A house over enclosed cave air (5x11x3 under its covered part); returns its door. */
    BlockPos caveHouse(BlockPos c) {
        house(c);
        fill(c.offset(-2, -14, 0), c.offset(2, -4, 2), Blocks.CAVE_AIR);
        to(c.offset(0, 0, -6));
        return c.offset(0, 0, 2);
    }

    @Test
    void j25_caveVoidThreatFixedCollapsedOrResolved() throws Exception {
        BlockPos door = caveHouse(new BlockPos(0, 64, 40));
        // 100 ticks is enough for the periodic scan to find the void and post the warning with its
        // tape and sign.
        game.tick(100);
        assertTrue(last().contains("[Угроза Обвала]"), last());
        assertEquals(ModBlocks.HAZARD_TAPE.get(), at(door.offset(3, 0, 6)));
        assertEquals(ModBlocks.DANGER_ZONE_SIGN.get(), at(door.offset(0, 1, 6)));
        // door+(-2,-14,-2) to door+(2,-4,0) is the same volume caveHouse hollowed out, now filled
        // with stone, so the next tick reports the threat as fixed.
        fill(door.offset(-2, -14, -2), door.offset(2, -4, 0), Blocks.STONE);
        game.tick(1);
        assertTrue(last().contains("Опасность обвала устранена"), last());

        // The second house, 40 blocks east, is left hollow, and its threat is aged 91 s so the
        // next tick collapses the foundation.
        door = caveHouse(new BlockPos(40, 64, 40));
        game.tick(100);
        assertTrue(last().contains("[Угроза Обвала]"), last());
        ageThreat(door, 91_000);
        game.tick(1);
        assertTrue(last().contains("[Обвал Фундамента]"), last());
        assertEquals(Blocks.AIR, at(door.offset(0, 1, 0)));
        // The collapse puts the bench at the bottom of the void, 14 blocks under the door, holding
        // the lost blocks.
        assertTrue(benchAt(door.offset(0, -14, 0)).getDamagedCount() > 0);
        // The record waits at the lowered bench: 60 s on, no second collapse or makeshift repair.
        VillageDisasterManager.getRecordNear(door).timestamp -= 61_000;
        game.tick(1);
        assertTrue(last().contains("[Обвал Фундамента]"), last());
        assertNotNull(VillageDisasterManager.getRecordNear(door));

        door = caveHouse(new BlockPos(80, 64, 40));
        game.tick(100);
        // resolveAllCaveThreats with radius 16 fills the void with cobblestone (checked halfway
        // down, at door-8) and removes the tape and sign around the door.
        VillageDisasterManager.resolveAllCaveThreats(level, door, 16);
        assertEquals(Blocks.COBBLESTONE, at(door.offset(0, -8, 0)));
        assertEquals(Blocks.AIR, at(door.offset(3, 0, 6)));
        assertEquals(Blocks.AIR, at(door.offset(0, 1, 6)));
        game.tick(1); // the threat is gone: no "fixed" message follows
        assertTrue(last().contains("[Угроза Обвала]"), last());
    }

    /** Bench placed, opened and repaired with the materials given; the screen's text before the click. */
    String restore(BlockPos benchPos) {
        bench(benchPos);
        materials();
        game.useOn(benchPos);
        String text = game.render();
        game.click("Починить здание");
        return text;
    }

    @Test
    void j26_houseRestoration() {
        // The door sits at c+(0,0,2). The explosion at (0.5, 65, 82.5) is centred in the doorway
        // of c = (0,64,80), and the first asserts show that both door halves are destroyed.
        BlockPos c = new BlockPos(0, 64, 80), door = c.offset(0, 0, 2);
        house(c);
        to(c.offset(0, 0, 5));
        level.explode(null, 0.5, 65, 82.5, 1.6f, Level.ExplosionInteraction.TNT);
        assertEquals(Blocks.AIR, at(door));
        assertEquals(Blocks.AIR, at(door.above()));
        set(c.offset(1, 2, 1), Blocks.COBWEB);
        set(c.offset(-2, 1, 0), Blocks.IRON_BARS);
        // The bench goes at the house centre, and its placement scan reports damage at once.
        bench(c);
        assertTrue(last().contains("Обнаружены повреждения здания!"), last());
        game.useOn(c);
        assertInstanceOf(HouseRestorationScreen.class, game.screen());
        // Counts how many full-window fills the client has done; exactly one shows the screen drew
        // its background once.
        assertEquals(1, me.jalnoro.prosperity.client.ClientJobsTest.fullWindowFills());
        String text = game.render();
        // With empty hands each of the three requirements shows ✖ and 0 of 8, 4 and 2. The build
        // button then stays inactive, so its click returns false.
        assertTrue(text.contains("Дубовые доски") && text.contains("✖ 0/8") && text.contains("✖ 0/4") && text.contains("✖ 0/2"), text);
        assertFalse(game.click("Починить здание"));
        materials();
        // A tick after the materials lets the open screen refresh its counts to ✔ before the
        // button is clicked again.
        game.tick(1);
        assertTrue(game.render().contains("✔ Есть"), game.render());
        assertTrue(game.click("Починить здание"));

        assertTrue(last().contains("Дом успешно отреставрирован"), last());
        // Restoration rebuilds the door with correct halves, the spruce wall beside it, clears the
        // cobweb and iron bars added after the blast, removes the bench itself and uses the oak
        // planks.
        assertEquals(DoubleBlockHalf.LOWER, level.getBlockState(door).getValue(DoorBlock.HALF));
        assertEquals(DoubleBlockHalf.UPPER, level.getBlockState(door.above()).getValue(DoorBlock.HALF));
        assertEquals(Blocks.SPRUCE_PLANKS, at(door.east()));
        assertEquals(Blocks.AIR, at(c.offset(1, 2, 1)));
        assertEquals(Blocks.AIR, at(c.offset(-2, 1, 0)));
        assertEquals(Blocks.AIR, at(c));
        assertEquals(0, player.getInventory().countItem(Items.OAK_PLANKS));
        List<Villager> rescued = level.getEntitiesOfClass(Villager.class, new AABB(c).inflate(1));
        VillagerStats stats = rescued.get(0).getData(ModAttachments.VILLAGER_STATS);
        // A villager appears within one block of the centre with 25 strength, 25 intellect and 2
        // completed quests.
        assertEquals(List.of(25, 25, 2), List.of(stats.getPhysicalStrength(), stats.getIntellect(), stats.getCompletedQuests()));
        assertTrue(done("first_restoration"));

        // Four more restorations, at x 40 to 160, with only a cobweb as damage. The
        // fifth-restoration advancement must stay unearned until the last one succeeds.
        for (int i = 1; i < 5; i++) {
            assertFalse(done("five_restorations"));
            BlockPos b = new BlockPos(40 * i, 64, 80);
            to(b.north());
            set(b.offset(1, 2, 0), Blocks.COBWEB);
            restore(b);
        }
        assertTrue(done("five_restorations"));
    }

    @Test
    void restorationRefusals() {
        // z -100 lies outside the village set up in start(), which spans z -48 to 1500, so the
        // bench refuses to open.
        BlockPos out = new BlockPos(0, 64, -100);
        to(out.north());
        set(out.offset(1, 1, 0), Blocks.COBWEB);
        bench(out);
        game.useOn(out);
        assertTrue(last().contains("только для разрушенных зданий в деревнях"), last());
        assertNull(game.screen());

        // (0,64,300) is inside the village but undamaged. The first use reports the house as
        // whole, and after setRestored(true) it reports it as already restored.
        BlockPos p = new BlockPos(0, 64, 300);
        to(p.north());
        bench(p);
        game.useOn(p);
        assertTrue(last().contains("целое и не требует ремонта"), last());
        benchAt(p).setRestored(true);
        game.useOn(p);
        assertTrue(last().contains("уже полностью отреставрирован"), last());
        assertNull(game.screen());

        // Desert theme: sandstone is asked for, oak planks do not count; nothing is taken.
        level.setBiome(Biomes.DESERT);
        game.client.level.setBiome(Biomes.DESERT);
        BlockPos d = new BlockPos(40, 64, 300);
        to(d.north());
        set(d.offset(1, 1, 0), Blocks.COBWEB);
        String text = restore(d);
        assertTrue(text.contains("Песчаник") && text.contains("✖ 0/8"), text);
        // Sending the payload directly skips the screen's inactive button and tests the server's
        // own check. Nothing is taken: the 8 oak planks stay, and so does the bench.
        PacketDistributor.sendToServer(new RestoreHousePayload(d));
        assertTrue(last().contains("Недостаточно материалов! Нужно: 8 Песчаник, 4 Глад. песчаник, 2 Стекло."), last());
        assertEquals(8, player.getInventory().countItem(Items.OAK_PLANKS));
        assertEquals(ModBlocks.HOUSE_RESTORATION_BENCH.get(), at(d));
        // Eight smooth sandstone cannot pay both the 8 sandstone and the 4 smooth sandstone.
        player.getInventory().clearContent();
        give(Items.SMOOTH_SANDSTONE, 8);
        give(Items.GLASS_PANE, 2);
        PacketDistributor.sendToServer(new RestoreHousePayload(d));
        assertTrue(last().contains("Недостаточно материалов!"), last());
        assertEquals(8, player.getInventory().countItem(Items.SMOOTH_SANDSTONE));
        // With 4 plain sandstone beside it, the plain goes first and the smooth covers the rest.
        give(Items.SANDSTONE, 4);
        PacketDistributor.sendToServer(new RestoreHousePayload(d));
        assertTrue(last().contains("Дом успешно отреставрирован"), last());
        // The inventory is empty because the 4 plain and 4 of the smooth sandstone pay the 8
        // sandstone, the other 4 smooth pay the smooth sandstone, and the 2 panes pay the glass.
        assertTrue(player.getInventory().isEmpty());
    }

    void villagers(BlockPos at, int n) {
        // Villagers are lined up one block apart along +x from at, at y 64.
        for (int i = 0; i < n; i++) {
            Villager v = EntityType.VILLAGER.create(level);
            v.moveTo(at.getX() + i + 0.5, 64, at.getZ() + 0.5, 0, 0);
            level.addFreshEntity(v);
        }
    }

    /** The bench of whichever of the two houses was ruined, checking the other stayed whole. */
    HouseRestorationBlockEntity ruinedOneOf(BlockPos c1, BlockPos c2) {
        // Exactly one of the two houses is expected to have a bench; a null at c1 means c2 was
        // ruined.
        HouseRestorationBlockEntity be = benchAt(c1) != null ? benchAt(c1) : benchAt(c2);
        BlockPos other = be.getBlockPos().equals(c1) ? c2 : c1;
        assertEquals(Blocks.OAK_DOOR, at(other.offset(0, 0, 2)));
        assertEquals(Blocks.AIR, at(be.getBlockPos().offset(0, 0, 2)));
        assertTrue(be.getDamagedBlocks().stream().anyMatch(e -> e.originalState().is(Blocks.OAK_DOOR)));
        return be;
    }

    List<Villager> homeless() {
        // Searches a box reaching 500 blocks from the origin and keeps villagers whose stats mark
        // them homeless.
        return level.getEntitiesOfClass(Villager.class, new AABB(BlockPos.ZERO).inflate(500),
                v -> v.getData(ModAttachments.VILLAGER_STATS).isHomeless());
    }

    @Test
    void j27_ruinedVillages() {
        BlockPos c1 = new BlockPos(0, 64, 10), c2 = new BlockPos(20, 64, 10);
        house(c1);
        house(c2);
        villagers(new BlockPos(5, 64, 0), 4);
        to(new BlockPos(10, 64, 0));
        // The command ruins the village at the player's position. This layout gets one restoration
        // post, and only 2 of the 4 villagers stay within 30 blocks of c1.
        game.command("prosperity ruin_village");
        assertTrue(last().contains("Деревня успешно превращена в руины! Установлено постов восстановления: §e1"), last());
        ruinedOneOf(c1, c2);
        assertEquals(2, level.getEntitiesOfClass(Villager.class, new AABB(c1).inflate(30)).size());

        // Entering an unprocessed village whose start chunk (-6, -2) passes the seeded roll.
        game.village(new BlockPos(-96, 0, -32), new BlockPos(-50, 200, 0));
        BlockPos c3 = new BlockPos(-70, 64, -25), c4 = new BlockPos(-85, 64, -25);
        house(c3);
        house(c4);
        villagers(new BlockPos(-80, 64, -12), 3);
        to(new BlockPos(-77, 64, -12));
        // 60 ticks standing inside the new village is enough for its entry check to run the roll
        // and ruin it.
        game.tick(60);
        assertTrue(last().contains("[Осаждённая Деревня]"), last());
        assertTrue(done("ruined_village"));
        ruinedOneOf(c3, c4);
        List<Villager> camp = homeless();
        // Two or three of the three villagers end up homeless in a camp. Each is tied to a trash
        // bin at least 21 blocks from where the player stood.
        assertTrue(camp.size() >= 2 && camp.size() <= 3, camp.toString());
        BlockPos bin = camp.get(0).getRestrictCenter();
        assertEquals(ModBlocks.TRASH_BIN.get(), at(bin));
        assertTrue(bin.distSqr(new BlockPos(-77, 64, -12)) >= 21 * 21);
    }

    long warnings() {
        // Counts every warning posted so far, not only new ones, so each assertion below checks
        // the running total.
        return game.chat().stream().filter(m -> m.contains("[Угроза Обвала]")).count();
    }

    @Test
    void caveVoidThresholdVillageAndFoundationProject() {
        BlockPos c = new BlockPos(0, 64, 40), door = c.offset(0, 0, 2);
        house(c);
        // The strip spans door x-2 to x, y-5 and door z-2 to z: 3 x 1 x 3 blocks.
        fill(door.offset(-2, -5, -2), door.offset(0, -5, 0), Blocks.CAVE_AIR); // 9 blocks: below the threshold
        to(c.offset(0, 0, -6));
        game.tick(100);
        // A full cave house outside the village must not warn either, and this moves the player to
        // it.
        caveHouse(new BlockPos(0, 64, -100)); // outside any village
        game.tick(100);
        assertEquals(0, warnings());

        set(door.offset(1, -5, 0), Blocks.CAVE_AIR);
        to(c.offset(0, 0, -6));
        game.tick(100);
        assertEquals(1, warnings());

        // Project 5 of the village resolves its threats and prevents new ones.
        ProsperitySavedData.get(level).setProjectCompleted(ChunkPos.asLong(-3, -3), 5);
        caveHouse(new BlockPos(0, 64, 70));
        game.tick(100);
        assertEquals(1, warnings());
        assertTrue(game.chat().stream().anyMatch(m -> m.contains("Опасность обвала устранена")));
    }

    @Test
    void explosionWithoutHouseBlocksOrOutsideVillageIsNoDisaster() {
        // This blast at z 500 is inside the village but hits no house. The one at z -100 damages a
        // house outside it, and neither creates a record or any chat.
        level.explode(null, 0.5, 63.5, 500.5, 2f, Level.ExplosionInteraction.TNT);
        assertEquals(Blocks.AIR, at(new BlockPos(0, 63, 500)));
        house(new BlockPos(0, 64, -100));
        level.explode(null, 2.5, 65.5, -99.5, 1.5f, Level.ExplosionInteraction.TNT);
        assertEquals(Blocks.AIR, at(new BlockPos(2, 65, -100)));
        assertNull(VillageDisasterManager.getRecordNear(new BlockPos(0, 63, 500)));
        assertNull(VillageDisasterManager.getRecordNear(new BlockPos(0, 64, -100)));
        assertTrue(game.chat().isEmpty());
    }

    @Test
    void villageEntryRollFailsForThisSeedAndRunsOnce() {
        BlockPos c = new BlockPos(10, 64, 10);
        house(c);
        // The setup village's roll fails, so after 60 ticks the house is untouched and has no
        // bench. Its villagers are still counted as a homeless camp.
        game.tick(60);
        assertEquals(Blocks.OAK_DOOR, at(c.offset(0, 0, 2)));
        assertNull(benchAt(c));
        int camp = homeless().size();
        assertTrue(camp >= 2);
        // A second 60 ticks leaves the homeless count unchanged, so entry processing runs only
        // once per village.
        game.tick(60);
        assertEquals(camp, homeless().size());
        assertTrue(game.chat().isEmpty());
    }
}
