/*
 * Exercises guard and knight gameplay on a fresh Game per test. It covers training a villager,
 * promoting a guard, the garrison desk screen and buttons, stance toggling by click, knight
 * blocking and counter-effects, the horn, and bell alarms from a click or a projectile. Helpers
 * spawn and tick once, set the selected hotbar stack, list living guards, read advancement
 * progress and return the last chat line. Most assertions read server-side entity state and chat
 * text.
 */
package me.jalnoro.prosperity.entity;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.core.ModItems;
import me.jalnoro.prosperity.entity.VillageGuardEntity.GuardStance;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

class GuardJobsTest {
    Game game;

    @BeforeEach
    void start() {
        game = Game.start();
    }

    /**
     * Writes to the selected hotbar slot, which is the main hand, so rightClick and use act with
     * this stack.
     */
    private void hold(Item item, int n) {
        game.player().getInventory().setItem(game.player().getInventory().selected, new ItemStack(item, n));
    }

    private <T extends VillageGuardEntity> T spawn(EntityType<T> type, double x, double z) {
        T e = type.create(game.level());
        e.moveTo(x, 64, z, 0, 0);
        game.level().addFreshEntity(e);
        // Each spawn advances the game one tick, so the entity has been ticked once before the
        // test uses it.
        game.tick(1);
        return e;
    }

    private List<VillageGuardEntity> guards() {
        // Removed entities are filtered out, so a villager or guard replaced by training or
        // promotion drops from the list. Knights are included as subclasses.
        return game.level().getAllEntities().stream().filter(e -> e instanceof VillageGuardEntity && !e.isRemoved())
                .map(e -> (VillageGuardEntity) e).toList();
    }

    private boolean awarded(String path) {
        // isDone becomes true once all of the advancement's criteria are met.
        var holder = game.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("prosperity", path));
        return game.player().getAdvancements().getOrStartProgress(holder).isDone();
    }

    private String last() {
        List<String> chat = game.chat();
        // Returns an empty string when the chat is empty, so contains checks fail with a readable
        // message instead of throwing.
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1);
    }

    /**
     * Strength and completed quests are the two stats that decide whether training succeeds. The
     * custom name lets tests check that the name carries over to the guard.
     */
    private Villager villager(int strength, int quests) {
        Villager v = EntityType.VILLAGER.create(game.level());
        v.moveTo(1.5, 64, 1.5, 0, 0);
        v.setCustomName(Component.literal("Bob"));
        game.level().addFreshEntity(v);
        v.getData(ModAttachments.VILLAGER_STATS).setPhysicalStrength(strength);
        v.getData(ModAttachments.VILLAGER_STATS).setCompletedQuests(quests);
        return v;
    }

    @Test
    void j06_trainGuard() {
        // Strength 15 with no quests is enough; the next test shows 14 is not.
        Villager v = villager(15, 0);
        hold(Items.IRON_SWORD, 1);
        // Training happens on a sneaking right-click with the sword in hand.
        game.sneak(true);
        game.rightClick(v);
        assertTrue(v.isRemoved());
        VillageGuardEntity g = guards().get(0);
        assertEquals(Items.IRON_SWORD, g.getMainHandItem().getItem());
        assertEquals(Items.IRON_HELMET, g.getItemBySlot(EquipmentSlot.HEAD).getItem());
        assertEquals(GuardStance.PATROL, g.getStance());
        assertEquals("Bob", g.getCustomName().getString());
        // Outside creative mode, the sword is used up by training.
        assertTrue(game.player().getMainHandItem().isEmpty());
        assertTrue(last().contains("обучен боевому делу"), last());
    }

    @Test
    void trainingNeedsStrengthOrAQuestAndCreativeKeepsTheSword() {
        Villager weak = villager(14, 0);
        hold(Items.IRON_SWORD, 1);
        game.sneak(true);
        game.rightClick(weak);
        assertTrue(last().contains("слишком слаб"), last());
        assertFalse(weak.isRemoved());
        assertTrue(guards().isEmpty());
        assertEquals(1, game.player().getMainHandItem().getCount());
        // One completed quest makes up for low strength. With instabuild on, the sword is kept and
        // its count stays 1.
        weak.getData(ModAttachments.VILLAGER_STATS).setCompletedQuests(1);
        game.player().getAbilities().instabuild = true;
        game.rightClick(weak);
        assertTrue(weak.isRemoved());
        assertEquals(1, guards().size());
        assertEquals(1, game.player().getMainHandItem().getCount());
    }

    @Test
    void j07_promoteGuardToKnight() {
        // The knight must keep the guard's held bow, post-holding stance, owner and name, and it
        // gains a shield and an iron chestplate.
        VillageGuardEntity g = spawn(ModEntities.VILLAGE_GUARD.get(), 1.5, 1.5);
        g.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        g.setGuardPost(new BlockPos(5, 64, 5));
        g.setOwnerUUID(game.player().getUUID());
        g.setCustomName(Component.literal("Sir"));
        hold(Items.SHIELD, 1);
        game.rightClick(g);
        assertTrue(g.isRemoved());
        VillageGuardEntity k = guards().get(0);
        assertInstanceOf(VillageKnightEntity.class, k);
        assertEquals(Items.BOW, k.getMainHandItem().getItem());
        assertEquals(Items.SHIELD, k.getOffhandItem().getItem());
        assertEquals(Items.IRON_CHESTPLATE, k.getItemBySlot(EquipmentSlot.CHEST).getItem());
        assertEquals(GuardStance.HOLD_POST, k.getStance());
        assertEquals(game.player().getUUID(), k.getOwnerUUID());
        assertEquals("Sir", k.getCustomName().getString());
        assertTrue(game.player().getMainHandItem().isEmpty());
        assertTrue(last().contains("рыцарское достоинство"), last());
    }

    @Test
    void j17_garrisonDesk() {
        BlockPos desk = new BlockPos(2, 64, 0);
        // Flag 3 triggers a block update and sends the change to clients.
        game.level().setBlock(desk, ModBlocks.GARRISON_DESK.get().defaultBlockState(), 3);
        spawn(ModEntities.VILLAGE_KNIGHT.get(), 4.5, 4.5);
        game.useOn(desk);
        assertEquals(1, me.jalnoro.prosperity.client.ClientJobsTest.fullWindowFills());
        String text = game.render();
        // The desk counts guards and knights separately, so the knight spawned above shows as 0
        // guards and 1 knight.
        assertTrue(text.contains("Стражники: 0") && text.contains("Рыцари: 1"), text);
        var inv = game.player().getInventory();
        inv.setItem(0, new ItemStack(Items.IRON_SWORD));
        inv.setItem(1, new ItemStack(Items.IRON_HELMET));
        inv.setItem(2, new ItemStack(Items.EMERALD, 3));
        game.click("Нанять Стражника");
        assertNull(game.screen());
        assertTrue(last().contains("заступил на службу"), last());
        // Hiring takes the sword, the helmet and 2 of the 3 emeralds, leaving 1.
        assertEquals(1, inv.getItem(2).getCount());
        assertTrue(inv.getItem(0).isEmpty() && inv.getItem(1).isEmpty());
        assertTrue(awarded("recruit_guard"));
        // Two fighters in total: the new guard plus the earlier knight.
        assertEquals(2, guards().size());
        game.useOn(desk);
        assertTrue(game.render().contains("Стражники: 1"));
        // Holding posts sets each fighter's restriction centre to the block it stands on at that
        // moment.
        game.click("На Посты");
        for (VillageGuardEntity g : guards()) {
            assertEquals(GuardStance.HOLD_POST, g.getStance());
            assertEquals(g.blockPosition(), g.getRestrictCenter());
        }
        game.useOn(desk);
        game.click("Патруль");
        // Patrol clears every restriction.
        assertTrue(guards().stream().allMatch(g -> g.getStance() == GuardStance.PATROL && !g.hasRestriction()));
        game.useOn(desk);
        game.click("Общий Сбор");
        assertTrue(last().contains("Мобилизовано бойцов: §a2"), last());
        // The rally sends every fighter's navigation to the desk position.
        assertTrue(guards().stream().allMatch(g -> desk.equals(g.getNavigation().getTargetPos())));
        game.useOn(desk);
        // The sword and helmet were used up and only one emerald is left, so knight training is
        // refused.
        game.click("Обучить Рыцаря");
        assertTrue(last().contains("Недостаточно ресурсов для рыцаря"), last());
    }

    @Test
    void j18_guardStanceAlarmPostAndSave() {
        VillageGuardEntity g = spawn(ModEntities.VILLAGE_GUARD.get(), 1.5, 1.5);
        // An empty-hand right-click toggles the stance to HOLD_POST, claims the guard for the
        // player and fixes its post at its block position, 1, 64, 1 for a spawn at 1.5, 1.5.
        game.rightClick(g);
        assertEquals(GuardStance.HOLD_POST, g.getStance());
        // The new stance is also synced to the client copy.
        assertEquals(GuardStance.HOLD_POST, ((VillageGuardEntity) game.client.level.getEntity(g.getId())).getStance());
        assertEquals(game.player().getUUID(), g.getOwnerUUID());
        assertTrue(last().contains("Охрана поста"), last());
        assertEquals(new BlockPos(1, 64, 1), g.getRestrictCenter());
        // An alarm points navigation at the alarm position.
        g.respondToAlarm(new BlockPos(10, 64, 10));
        assertEquals(new BlockPos(10, 64, 10), g.getNavigation().getTargetPos());
        g.setGuardPost(new BlockPos(7, 64, 3));
        // Round trip through NBT: the stance, the moved post and the owner must survive saving and
        // loading into a new entity.
        VillageGuardEntity loaded = ModEntities.VILLAGE_GUARD.get().create(game.level());
        loaded.load(g.saveWithoutId(new CompoundTag()));
        assertEquals(GuardStance.HOLD_POST, loaded.getStance());
        assertEquals(new BlockPos(7, 64, 3), loaded.getRestrictCenter());
        assertEquals(game.player().getUUID(), loaded.getOwnerUUID());
        // A second click toggles back to PATROL and clears the restriction.
        game.rightClick(g);
        assertEquals(GuardStance.PATROL, g.getStance());
        assertFalse(g.hasRestriction());
    }

    @Test
    void j18_knightBlocksFromTheFront() {
        VillageKnightEntity k = spawn(ModEntities.VILLAGE_KNIGHT.get(), 0.5, -1.5);
        var player = game.player();
        player.attack(k);
        // A front hit lets only 30 % of the player's attack damage through; e.g. 1 damage takes 45
        // down to 44.7. The shield loses 1 durability and the player is pushed toward +z.
        assertEquals(45f - 0.3f * (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE), k.getHealth(), 1e-4);
        assertEquals(1, k.getOffhandItem().getDamageValue());
        assertTrue(k.isKnightBlocking());
        assertTrue(player.getDeltaMovement().z > 0, player.getDeltaMovement().toString());
        // While the knight is blocking, a thrown arrow from the front is refused entirely: hurt
        // returns false and health is unchanged.
        Arrow arrow = new Arrow(game.level(), player, new ItemStack(Items.ARROW), ItemStack.EMPTY);
        float h = k.getHealth();
        assertFalse(k.hurt(game.level().damageSources().thrown(arrow, player), 6));
        assertEquals(h, k.getHealth());
        // After 20 ticks the block has ended.
        game.tick(20);
        assertFalse(k.isKnightBlocking());
        // Yaw 180 turns the knight toward -z, away from the player, so this hit lands from behind
        // at full damage.
        k.setYRot(180);
        player.attack(k);
        assertEquals(h - (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE), k.getHealth(), 1e-4);
        VillageGuardEntity target = spawn(ModEntities.VILLAGE_GUARD.get(), 0.5, -3.5);
        // The counter-effect does not come on every hit, so the loop tries up to 100 hits and
        // resets the target's health each time to keep it alive.
        for (int i = 0; i < 100 && !target.hasEffect(MobEffects.MOVEMENT_SLOWDOWN); i++) {
            target.setHealth(30);
            k.doHurtTarget(target);
        }
        // Slowness comes at amplifier 1 together with weakness.
        assertEquals(1, target.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        assertTrue(target.hasEffect(MobEffects.WEAKNESS));
    }

    @Test
    void j19_villageHorn() {
        // The horn's reach lies between the two guards' distances, so only the guard at x 40.5
        // answers.
        VillageGuardEntity near = spawn(ModEntities.VILLAGE_GUARD.get(), 40.5, 0.5);
        VillageGuardEntity far = spawn(ModEntities.VILLAGE_GUARD.get(), 60.5, 0.5);
        hold(ModItems.VILLAGE_HORN.get(), 1);
        game.use();
        assertTrue(near.hasEffect(MobEffects.MOVEMENT_SPEED) && near.hasEffect(MobEffects.DAMAGE_RESISTANCE) && near.hasEffect(MobEffects.DAMAGE_BOOST));
        assertEquals(game.player().blockPosition(), near.getNavigation().getTargetPos());
        assertFalse(far.hasEffect(MobEffects.MOVEMENT_SPEED));
        // The count in the message includes only the guard in range.
        assertTrue(last().contains("(«1 бойцов»)"), last());
        assertTrue(awarded("sound_the_horn"));
        // After a use the horn stays quiet for 160 ticks. A repeat use right away and one after
        // 159 ticks add no chat line, and the use one tick later adds exactly one.
        int n = game.chat().size();
        game.use();
        assertEquals(n, game.chat().size());
        game.tick(159);
        game.use();
        assertEquals(n, game.chat().size());
        game.tick(1);
        game.use();
        assertEquals(n + 1, game.chat().size());
    }

    @Test
    void j20_bellAlarm() throws InterruptedException {
        BlockPos bell = new BlockPos(2, 64, 2);
        game.level().setBlock(bell, Blocks.BELL.defaultBlockState(), 3);
        // The bell is about 58.5 blocks from the first guard and about 68.5 from the second; only
        // the first is in range.
        VillageGuardEntity near = spawn(ModEntities.VILLAGE_GUARD.get(), 60.5, 0.5);
        VillageGuardEntity far = spawn(ModEntities.VILLAGE_GUARD.get(), 70.5, 0.5);
        game.useOn(bell);
        assertTrue(last().contains("(В строю: §a1§7)"), last());
        assertEquals(bell, near.getNavigation().getTargetPos());
        // A guard outside the bell's range gets no navigation target at all.
        assertNull(far.getNavigation().getTargetPos());
        assertTrue(awarded("bell_alarm"));
        int n = game.chat().size();
        game.useOn(bell);
        assertEquals(n, game.chat().size());
        // The wait between rings is measured in real time here, six seconds, with no game ticks in
        // between.
        Thread.sleep(6000);
        game.useOn(bell);
        assertEquals(n + 1, game.chat().size());
    }

    @Test
    void knightIsNotPromotedAgainButTakesOrders() {
        // A knight clicked with a shield is not promoted again; the shield stays in hand and the
        // click toggles its stance instead.
        VillageKnightEntity k = spawn(ModEntities.VILLAGE_KNIGHT.get(), 1.5, 1.5);
        hold(Items.SHIELD, 1);
        game.rightClick(k);
        assertFalse(k.isRemoved());
        assertEquals(GuardStance.HOLD_POST, k.getStance());
        assertEquals(1, game.player().getMainHandItem().getCount());
    }

    @Test
    void garrisonRefusalsBowGuardKnightAndReach() {
        BlockPos desk = new BlockPos(2, 64, 0);
        game.level().setBlock(desk, ModBlocks.GARRISON_DESK.get().defaultBlockState(), 3);
        var inv = game.player().getInventory();
        // Each refusal names the first missing requirement. Putting that item in slot i reveals
        // the next one, so the loop checks the order: sword or bow, then helmet, then emeralds.
        String[] refusals = {"Железный меч или Лук!", "Железный шлем!", "2 Изумруда!"};
        Item[] items = {Items.BOW, Items.IRON_HELMET, Items.EMERALD};
        for (int i = 0; i < 3; i++) {
            game.useOn(desk);
            assertTrue(game.render().contains("Требует бойцов"));
            game.click("Нанять Стражника");
            assertTrue(last().endsWith(refusals[i]), last());
            inv.setItem(i, new ItemStack(items[i]));
        }
        assertEquals(Items.BOW, inv.getItem(0).getItem());
        // A second emerald in slot 3 meets the two-emerald price, and the bow stands in for the
        // sword.
        inv.setItem(3, new ItemStack(Items.EMERALD));
        game.useOn(desk);
        game.click("Нанять Стражника");
        VillageGuardEntity archer = guards().get(0);
        assertEquals(Items.BOW, archer.getMainHandItem().getItem());
        // A guard hired with a bow gets arrows in its off hand.
        assertEquals(Items.ARROW, archer.getOffhandItem().getItem());
        inv.setItem(0, new ItemStack(Items.IRON_CHESTPLATE));
        inv.setItem(1, new ItemStack(Items.SHIELD));
        inv.setItem(2, new ItemStack(Items.IRON_SWORD));
        // Knight training uses a chestplate, a shield, a sword and 4 emeralds, leaving the
        // inventory empty.
        inv.setItem(3, new ItemStack(Items.EMERALD, 4));
        game.useOn(desk);
        game.click("Обучить Рыцаря");
        assertTrue(last().contains("Рыцарь Ордена"), last());
        assertTrue(awarded("train_knight"));
        assertTrue(inv.items.stream().allMatch(ItemStack::isEmpty));
        VillageGuardEntity knight = guards().get(1);
        assertInstanceOf(VillageKnightEntity.class, knight);
        assertEquals(Items.SHIELD, knight.getOffhandItem().getItem());
        game.useOn(desk);
        // At x 11 the player is out of reach of the desk at x 2, so the open screen's rally button
        // adds no chat line.
        game.player().moveTo(11, 64, 0.5, 0, 0);
        int n = game.chat().size();
        game.click("Общий Сбор");
        assertEquals(n, game.chat().size());
    }

    @Test
    void bellWithoutGuardsAndProjectileHits() {
        BlockPos bell = new BlockPos(-3, 64, 2);
        game.level().setBlock(bell, Blocks.BELL.defaultBlockState(), 3);
        Arrow stray = new Arrow(EntityType.ARROW, game.level());
        // A projectile hitting a bell counts as ringing it. With no guard nearby, the player is
        // told to build a barracks and no award is given.
        NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(stray, new BlockHitResult(Vec3.atCenterOf(bell), Direction.UP, bell, false)));
        assertTrue(last().contains("Постройте казарму"), last());
        assertFalse(awarded("bell_alarm"));
        BlockPos bell2 = bell.offset(0, 0, -3);
        game.level().setBlock(bell2, Blocks.BELL.defaultBlockState(), 3);
        VillageGuardEntity g = spawn(ModEntities.VILLAGE_GUARD.get(), 5.5, 5.5);
        // Shooting the second bell with a guard nearby raises the alarm, sends the guard there and
        // earns the award.
        game.shoot(bell2);
        assertTrue(last().contains("В строю: §a1"), last());
        assertEquals(bell2, g.getNavigation().getTargetPos());
        assertTrue(awarded("bell_alarm"));
    }
}
