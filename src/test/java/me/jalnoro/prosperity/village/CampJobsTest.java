/*
 * Tests homeless camps, trash bins and urns, cardboard box seats, hazard tape and save-and-load
 * round trips, each on a fresh Game with its ServerLevel and ServerPlayer. camp() marks a village
 * region and ticks 100 times so the camp and its homeless villagers appear, then returns the
 * villagers whose stats flag them homeless. The helpers place items in the selected hotbar slot,
 * count inventory items, set blocks with update flag 3, read prosperity advancements and check for
 * the lava-extinguish sound.
 */
package me.jalnoro.prosperity.village;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.jalnoro.prosperity.client.TrashBinScreen;
import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.core.ModItems;
import me.jalnoro.prosperity.core.ModMobEffects;
import me.jalnoro.prosperity.entity.CardboardSeatEntity;
import me.jalnoro.prosperity.entity.VillageGuardEntity;
import me.jalnoro.prosperity.stats.VillagerStats;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

class CampJobsTest {
    Game game;
    ServerLevel level;
    ServerPlayer player;

    @BeforeEach
    void start() {
        game = Game.start();
        level = game.level();
        player = game.player();
    }

    private boolean done(String adv) {
        // Resolves the advancement prosperity:<adv> and reports whether this player has finished
        // it.
        return player.getAdvancements().getOrStartProgress(game.server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("prosperity", adv))).isDone();
    }

    private void hold(ItemLike item, int n) {
        // Replaces whatever the selected slot held, so item counts in each test are exact.
        player.getInventory().setItem(player.getInventory().selected, new ItemStack(item, n));
    }

    private int count(Item item) {
        return player.getInventory().countItem(item);
    }

    private void put(BlockPos pos, BlockState state) {
        level.setBlock(pos, state, 3);
    }

    private TrashBinBlockEntity bin(BlockPos pos) {
        return (TrashBinBlockEntity) level.getBlockEntity(pos);
    }

    private boolean soundPlayed() {
        // Scans every sound recorded by the level so far, not only those from the latest tick.
        return level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.LAVA_EXTINGUISH);
    }

    /** The player enters a village: its outskirts get a homeless camp; its villagers after 40 ticks. */
    private List<Villager> camp() {
        game.village(new BlockPos(-40, 60, -40), new BlockPos(40, 80, 40));
        game.tick(100);
        // The search box reaches 20 blocks past the village region on each side, so it covers the
        // outskirts where the camp stands.
        return level.getEntitiesOfClass(Villager.class, new AABB(-60, 0, -60, 60, 99, 60),
                v -> v.getData(ModAttachments.VILLAGER_STATS).isHomeless());
    }

    @Test
    void j28_homelessCampStenchWashAndRehabilitation() {
        List<Villager> camp = camp();
        // A camp holds two or three homeless villagers.
        assertTrue(camp.size() >= 2 && camp.size() <= 3, "" + camp.size());
        for (Villager v : camp) {
            assertInstanceOf(CardboardSeatEntity.class, v.getVehicle());
            assertTrue(level.getBlockState(v.getVehicle().blockPosition()).is(ModBlocks.CARDBOARD_BOX.get()));
            assertEquals(VillagerProfession.NITWIT, v.getVillagerData().getProfession());
        }
        BlockPos c = camp.get(0).blockPosition();
        for (Block block : List.of(ModBlocks.TRASH_BIN.get(), ModBlocks.CARDBOARD_BOX.get())) {
            // Within a 17x5x17 box around the first camper there must be exactly 2 trash bins and
            // 8 cardboard boxes.
            assertEquals(block == ModBlocks.TRASH_BIN.get() ? 2 : 8, BlockPos.betweenClosedStream(c.offset(-8, -2, -8), c.offset(8, 2, 8))
                    .filter(p -> level.getBlockState(p).is(block)).count());
        }

        Villager v = camp.get(0);
        // Standing 3 blocks from a camper for 20 ticks gives the stench effect and grants two
        // advancements.
        player.moveTo(v.getX() + 3, 64, v.getZ(), 0, 0);
        game.tick(20);
        assertTrue(player.hasEffect(ModMobEffects.STENCH));
        assertTrue(done("stench_effect") && done("find_homeless"));

        player.moveTo(0.5, 64, 0.5, 0, 0);
        // Water at the player's feet removes the stench within one tick.
        put(player.blockPosition(), Blocks.WATER.defaultBlockState());
        game.tick(1);
        assertFalse(player.hasEffect(ModMobEffects.STENCH));
        assertTrue(done("wash_stench"));
        assertTrue(game.chat().contains("§bВы искупались в воде и полностью смыли с себя уличный смрад!"));

        Entity seat = v.getVehicle();
        player.moveTo(v.getX() + 3, 64, v.getZ(), 0, 0);
        // Five bread plus one emerald is the help price, matching the refusal message at 506.
        hold(Items.BREAD, 5);
        player.getInventory().add(new ItemStack(Items.EMERALD));
        game.tick(1);
        game.rightClick(v);
        assertTrue(game.click("Помочь подняться со дна"));
        VillagerStats stats = v.getData(ModAttachments.VILLAGER_STATS);
        assertFalse(stats.isHomeless() || game.client.level.getEntity(v.getId()).getData(ModAttachments.VILLAGER_STATS).isHomeless());
        // A rehabilitated villager gets strength 10 and intellect 9.
        assertEquals(10, stats.getPhysicalStrength());
        assertEquals(9, stats.getIntellect());
        // The villager leaves its seat and loses the camp restriction.
        assertFalse(v.isPassenger() || v.hasRestriction());
        assertEquals(0, count(Items.BREAD) + count(Items.EMERALD));
        assertTrue(done("save_homeless"));
        game.tick(1);
        // The emptied seat is removed only on the next tick.
        assertTrue(seat.isRemoved());
    }

    @Test
    void homelessWalkBackAndReseat() {
        Villager v = camp().get(0);
        BlockPos box = v.getVehicle().blockPosition();
        v.stopRiding();
        // The villager is moved 12 blocks east of its box, outside the radius-7 restriction
        // checked below.
        v.moveTo(box.getX() + 12.5, box.getY(), box.getZ() + 0.5, 0, 0);
        game.tick(20);
        BlockPos camp = v.getNavigation().getTargetPos();
        assertTrue(level.getBlockState(camp).is(ModBlocks.CARDBOARD_BOX.get()) || level.getBlockState(camp).is(ModBlocks.TRASH_BIN.get()));
        assertEquals(camp, v.getRestrictCenter());
        assertEquals(7, v.getRestrictRadius());
        assertInstanceOf(CardboardSeatEntity.class, v.getVehicle());
        assertTrue(level.getBlockState(v.getVehicle().blockPosition()).is(ModBlocks.CARDBOARD_BOX.get()));
    }

    @Test
    void rehabilitationRefusals() {
        Villager v = camp().get(0);
        player.moveTo(v.getX() + 3, 64, v.getZ(), 0, 0);
        hold(Items.BREAD, 4);
        player.getInventory().add(new ItemStack(Items.EMERALD));
        game.tick(1);
        game.rightClick(v);
        // Four bread is one short of the price, so the button is refused.
        assertFalse(game.click("Помочь подняться со дна"));

        hold(Items.BREAD, 5);
        game.client.setScreen(null);
        game.tick(1);
        game.rightClick(v);
        // The emerald is removed after the dialogue opens. The server still refuses, sends the
        // supplies message and keeps all 5 bread.
        player.getInventory().clearOrCountMatchingItems(i -> i.is(Items.EMERALD), 1, player.getInventory());
        assertTrue(game.click("Помочь подняться со дна"));
        assertEquals("§cУ вас недостаточно припасов для помощи (требуется 5 хлеба и 1 изумруд)!", game.chat().get(game.chat().size() - 1));
        assertEquals(5, count(Items.BREAD));

        player.getInventory().add(new ItemStack(Items.EMERALD));
        game.tick(1);
        game.rightClick(v);
        // Nine blocks away, the request is dropped with no chat line, the villager stays homeless
        // and all 6 items are kept.
        player.moveTo(v.getX() + 9, 64, v.getZ(), 0, 0);
        int said = game.chat().size();
        game.click("Помочь подняться со дна");
        assertEquals(said, game.chat().size());
        assertTrue(v.getData(ModAttachments.VILLAGER_STATS).isHomeless());
        assertEquals(6, count(Items.BREAD) + count(Items.EMERALD));
    }

    @Test
    void j29_trashBinScreenEmptiesOnClear() {
        BlockPos pos = new BlockPos(2, 64, 0);
        hold(ModItems.TRASH_BIN_ITEM.get(), 1);
        game.place(pos);
        // Seven rotten flesh go into slot 4 before the screen opens, so the render must list them.
        bin(pos).getContainer().setItem(4, new ItemStack(Items.ROTTEN_FLESH, 7));
        game.useOn(pos);
        assertInstanceOf(TrashBinScreen.class, game.screen());
        assertEquals(1, me.jalnoro.prosperity.client.ClientJobsTest.fullWindowFills());
        assertTrue(game.render().contains("[item.minecraft.rotten_flesh x7]"));
        assertTrue(game.click("Очистить"));
        game.tick(1);
        assertTrue(bin(pos).getContainer().isEmpty());
        assertFalse(game.render().contains("rotten_flesh"));
        // Clearing plays both the lava-extinguish and item-break sounds.
        assertTrue(soundPlayed() && level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.ITEM_BREAK));
    }

    @Test
    void binHalvesUrnShiftClickAndClearOutOfReach() {
        BlockPos left = new BlockPos(2, 64, 0), right = left.west(), urn = new BlockPos(0, 64, 2);
        BlockState state = ModBlocks.TRASH_BIN.get().defaultBlockState().setValue(TrashBinBlock.FACING, Direction.SOUTH);
        // The LEFT and RIGHT halves form one double bin, so bones stored in the left half show
        // when the right half is opened.
        put(left, state.setValue(TrashBinBlock.TYPE, ChestType.LEFT));
        put(right, state.setValue(TrashBinBlock.TYPE, ChestType.RIGHT));
        put(urn, ModBlocks.STREET_URN.get().defaultBlockState());
        bin(left).getContainer().setItem(0, new ItemStack(Items.BONE, 3));

        // The urn has its own container, so the bone from the bin must not appear in its screen.
        game.useOn(urn);
        assertInstanceOf(TrashBinScreen.class, game.screen());
        assertFalse(game.render().contains("bone"));
        game.useOn(right);
        assertTrue(game.render().contains("[item.minecraft.bone x3]"));

        // Shift-click: bin slot to the hotbar's end, and back into the bin.
        player.containerMenu.quickMoveStack(player, 0);
        // Slot 8 is the last hotbar slot.
        assertEquals(3, player.getInventory().getItem(8).getCount());
        // Menu slot 62 holds that same hotbar stack, so shift-clicking it sends the bones back to
        // bin slot 0.
        player.containerMenu.quickMoveStack(player, 62);
        assertEquals(3, bin(left).getContainer().getItem(0).getCount());

        // Twelve blocks away, clearing does nothing, and the next tick closes the screen.
        player.moveTo(12.5, 64, 0.5, 0, 0);
        game.click("Очистить");
        assertFalse(bin(left).getContainer().isEmpty() || soundPlayed());
        game.tick(1);
        assertNull(game.screen());
    }

    @Test
    void j30_cardboardBoxSeatsPlayerUntilBoxOrRiderGoes() {
        BlockPos box = new BlockPos(2, 64, 0);
        hold(ModItems.CARDBOARD_BOX_ITEM.get(), 1);
        game.place(box);
        game.useOn(box);
        Entity seat = player.getVehicle();
        assertInstanceOf(CardboardSeatEntity.class, seat);
        assertEquals(box, seat.blockPosition());
        // A seated player sits at y 64.13.
        assertEquals(64.13, player.getY(), 1e-6);

        game.sneak(true);
        game.tick(1);
        game.sneak(false);
        assertFalse(player.isPassenger());
        // After the player dismounts, the seat lasts 39 more ticks and is removed on the 40th.
        game.tick(39);
        assertFalse(seat.isRemoved());
        game.tick(1);
        assertTrue(seat.isRemoved());

        game.useOn(box);
        seat = player.getVehicle();
        // Breaking the box removes the seat and dismounts the rider within one tick.
        put(box, Blocks.AIR.defaultBlockState());
        game.tick(1);
        assertTrue(seat.isRemoved());
        assertFalse(player.isPassenger());
    }

    @Test
    void occupiedSeatLeavesPlayerStanding() {
        BlockPos box = new BlockPos(2, 64, 0);
        put(box, ModBlocks.CARDBOARD_BOX.get().defaultBlockState());
        CardboardSeatEntity seat = ModEntities.CARDBOARD_SEAT.get().create(level);
        seat.setPos(2.5, 64.05, 0.5);
        level.addFreshEntity(seat);
        Villager v = EntityType.VILLAGER.create(level);
        level.addFreshEntity(v);
        v.startRiding(seat, true);
        game.useOn(box);
        assertFalse(player.isPassenger());
        // Using an occupied box adds no second seat and does not seat the player.
        assertEquals(1, level.getEntitiesOfClass(CardboardSeatEntity.class, new AABB(box)).size());
        // The villager rides at 63.63 on a seat placed at y 64.05.
        assertEquals(63.63, v.getY(), 1e-6);
    }

    @Test
    void j31_hazardTapeJoinsNeighboursAndSignStands() {
        BlockPos sign = new BlockPos(2, 64, 0), a = sign.east(), b = a.east();
        // A fence south of the first tape gives it a south connection.
        put(a.south(), Blocks.OAK_FENCE.defaultBlockState());
        hold(ModItems.DANGER_ZONE_SIGN_ITEM.get(), 1);
        game.place(sign);
        hold(ModItems.HAZARD_TAPE_ITEM.get(), 2);
        game.place(a);
        game.place(b);
        // After 20 ticks the sign must still stand, showing it needs no extra support.
        game.tick(20);
        assertTrue(level.getBlockState(sign).is(ModBlocks.DANGER_ZONE_SIGN.get()));
        BlockState tapeA = level.getBlockState(a);
        assertTrue(tapeA.getValue(HazardTapeBlock.WEST) && tapeA.getValue(HazardTapeBlock.SOUTH));
        assertFalse(tapeA.getValue(HazardTapeBlock.NORTH));
        assertTrue(level.getBlockState(b).getValue(HazardTapeBlock.WEST));
        // Recomputing tape a's state from its neighbours links it east to tape b.
        assertTrue(((HazardTapeBlock) ModBlocks.HAZARD_TAPE.get()).makeConnections(level, a).getValue(HazardTapeBlock.EAST));
    }

    @Test
    void j34_statsBenchVillageDataGuardAndBinSurviveSaveAndLoad() {
        Villager v = EntityType.VILLAGER.create(level);
        v.moveTo(3, 64, 3, 0, 0);
        level.addFreshEntity(v);
        VillagerStats s = v.getData(ModAttachments.VILLAGER_STATS);
        s.setHired(true);
        s.setHomeless(true);
        s.incrementCompletedQuests();
        Villager back = EntityType.VILLAGER.create(level);
        // Copies the villager through NBT into a new entity, and the attached stats must survive
        // the copy.
        back.load(v.saveWithoutId(new CompoundTag()));
        v.discard();
        level.addFreshEntity(back);
        VillagerStats b = back.getData(ModAttachments.VILLAGER_STATS);
        assertEquals(List.of(s.getPhysicalStrength(), s.getIntellect(), 1, true, false, true, s.getCurrentQuest().getId(), s.getCurrentQuest().getRequiredCount()),
                List.of(b.getPhysicalStrength(), b.getIntellect(), b.getCompletedQuests(), b.isHired(), b.isMayor(), b.isHomeless(), b.getCurrentQuest().getId(), b.getCurrentQuest().getRequiredCount()));

        BlockPos bench = new BlockPos(5, 64, 5), binPos = bench.east();
        BlockState door = Blocks.OAK_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.EAST);
        put(bench, ModBlocks.HOUSE_RESTORATION_BENCH.get().defaultBlockState());
        ((HouseRestorationBlockEntity) level.getBlockEntity(bench)).addDamagedBlock(bench.north(), door);
        put(binPos, ModBlocks.STREET_URN.get().defaultBlockState());
        bin(binPos).getContainer().setItem(9, new ItemStack(Items.BONE, 2));
        // Saves each block entity, replaces the block with air to drop it, puts the block back and
        // loads the tag into the new block entity.
        for (BlockPos p : List.of(bench, binPos)) {
            CompoundTag tag = level.getBlockEntity(p).saveWithoutMetadata(level.registryAccess());
            BlockState was = level.getBlockState(p);
            put(p, Blocks.AIR.defaultBlockState());
            put(p, was);
            level.getBlockEntity(p).loadWithComponents(tag, level.registryAccess());
        }
        assertEquals(List.of(new HouseRestorationBlockEntity.DamagedEntry(bench.north(), door)),
                ((HouseRestorationBlockEntity) level.getBlockEntity(bench)).getDamagedBlocks());
        assertEquals(2, bin(binPos).getContainer().removeItem(0, 64).getCount());

        ProsperitySavedData data = ProsperitySavedData.get(level);
        data.markVillageProcessed(7L);
        data.setProjectCompleted(7L, 2);
        // Saving and clearing the cache forces the next get to read the data back from storage.
        level.getDataStorage().save();
        level.getDataStorage().clearCache();
        data = ProsperitySavedData.get(level);
        assertTrue(data.isVillageProcessed(7L) && data.isProjectCompleted(7L, 2));
        // Marks for other ids stay unset after the reload.
        assertFalse(data.isVillageProcessed(8L) || data.isProjectCompleted(7L, 1));

        VillageGuardEntity guard = ModEntities.VILLAGE_GUARD.get().create(level);
        guard.setGuardPost(new BlockPos(9, 64, 9));
        guard.setStance(VillageGuardEntity.GuardStance.HOLD_POST);
        guard.setOwnerUUID(player.getUUID());
        VillageGuardEntity loaded = ModEntities.VILLAGE_GUARD.get().create(level);
        // The guard's post comes back as its restrict center, along with its stance and owner.
        loaded.load(guard.saveWithoutId(new CompoundTag()));
        assertEquals(List.of(VillageGuardEntity.GuardStance.HOLD_POST, new BlockPos(9, 64, 9), player.getUUID()),
                List.of(loaded.getStance(), loaded.getRestrictCenter(), loaded.getOwnerUUID()));
    }
}
