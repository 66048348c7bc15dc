/*
 * Checks client-side behaviour on a fresh Game per test. Entities spawned on the server are found
 * by id in the client level and drawn, and the test reads per-texture vertex counts and the arm
 * poses the last draw left on each type's shared model. Other tests check the JEI categories'
 * recipes, slot layouts and drawn text. They also check that every advancement the main sources
 * award is loaded with the named criterion. fullWindowFills is public so other tests can count
 * screen dims in the current frame.
 */
package me.jalnoro.prosperity.client;

import static org.junit.jupiter.api.Assertions.*;
import com.mojang.blaze3d.vertex.PoseStack;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import me.jalnoro.prosperity.compat.jei.GarrisonJeiCategory;
import me.jalnoro.prosperity.compat.jei.ReforgeJeiCategory;
import me.jalnoro.prosperity.compat.jei.VillageProjectJeiCategory;
import me.jalnoro.prosperity.core.ModAttachments;
import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.core.ModItems;
import me.jalnoro.prosperity.entity.VillageGuardEntity;
import me.jalnoro.prosperity.entity.VillageKnightEntity;
import me.jalnoro.prosperity.village.VillageProject;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.client.model.HumanoidModel.ArmPose;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Client;
import standin.Game;
import standin.Jei;
import standin.Loader;

public class ClientJobsTest {
    Game game;

    /** How many fills cover the whole window in one frame: the open screen's dim, drawn once under its panel. */
    public static long fullWindowFills() {
        // Only fills from the top-left corner to the open screen's size count; e.g. a 320 by 240
        // screen matches just a fill from 0,0 to 320,240.
        var screen = net.minecraft.client.Minecraft.getInstance().screen;
        return Client.frame().ops.stream().filter(o -> o instanceof net.minecraft.client.gui.GuiGraphics.Fill f
                && f.x1() == 0 && f.y1() == 0 && f.x2() == screen.width && f.y2() == screen.height).count();
    }

    @BeforeEach
    void start() {
        game = Game.start();
    }

    /**
     * Places the entity at height 64 with zero rotation and adds it to the server level without
     * ticking, so callers tick before looking up its client copy.
     */
    private <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T e = type.create(game.level());
        e.moveTo(x, 64, z, 0, 0);
        game.level().addFreshEntity(e);
        return e;
    }

    /**
     * Relies on the server and client copies sharing the same entity id.
     */
    private Entity onClient(Entity e) {
        return game.client.level.getEntity(e.getId());
    }

    /** The vertices sent per texture when the entity's client copy is drawn. */
    private static Map<String, Integer> drawn(Entity copy) {
        // A LinkedHashMap keeps entries in the order forEach visits them, so the map printed in
        // failure messages keeps that order.
        Map<String, Integer> out = new LinkedHashMap<>();
        // Each key is the render type name, a space, then the texture; e.g. "entity_cutout
        // minecraft:textures/item/bow.png".
        Client.renderEntity(copy).vertices.forEach((t, n) -> out.put(t.name() + " " + t.texture(), n));
        return out;
    }

    /**
     * Each entity type has one renderer and so one model. Its arm pose fields therefore show
     * whatever the most recent draw of that type set, which is why tests draw an entity right
     * before reading them.
     */
    private static HumanoidModel<?> model(EntityType<?> type) {
        return (HumanoidModel<?>) ((LivingEntityRenderer<?, ?>) Client.RENDERERS.get(type)).getModel();
    }

    @Test
    void j32_guardsKnightsAndVillagersDrawWithModelsLayersAndPoses() {
        VillageGuardEntity guard = spawn(ModEntities.VILLAGE_GUARD.get(), 3.5, 0.5);
        guard.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        guard.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        VillageKnightEntity knight = spawn(ModEntities.VILLAGE_KNIGHT.get(), 0.5, -2.5);
        Villager homeless = spawn(EntityType.VILLAGER, -3.5, 0.5);
        homeless.getData(ModAttachments.VILLAGER_STATS).setHomeless(true);
        // The tick comes before rendering so the client copies exist when the test draws them.
        game.tick(1);
        game.render();

        // Guard: its model (6 parts of 8 corners: the hat is hidden under the helmet), the helmet
        // on the outer armour model, the bow.
        Map<String, Integer> g = drawn(onClient(guard));
        assertEquals(48, g.get("entity_cutout_no_cull minecolonies:textures/entity/citizen/default/settlermale1_b.png"), g.toString());
        // The helmet draws two 8-corner boxes on the outer armour model, head and hat, giving 16.
        assertEquals(16, g.get("armor_cutout_no_cull minecraft:textures/models/armor/iron_layer_1.png"), g.toString());
        assertEquals(1, g.get("entity_cutout minecraft:textures/item/bow.png"), g.toString());
        HumanoidModel<?> gm = model(ModEntities.VILLAGE_GUARD.get());
        // A bow held with no target gives only the plain ITEM pose.
        assertEquals(ArmPose.ITEM, gm.rightArmPose);
        // With a target the server marks the guard aggressive; its client copy draws the bow pose.
        guard.setTarget(homeless);
        game.tick(1);
        drawn(onClient(guard));
        assertEquals(ArmPose.BOW_AND_ARROW, gm.rightArmPose);

        // Knight: full iron armour (inner model for the leggings), sword and shield; blocks a hit from the front.
        Map<String, Integer> k = drawn(onClient(knight));
        assertEquals(48, k.get("entity_cutout_no_cull minecolonies:textures/entity/citizen/default/knightmale1_a.png"));
        // 24 for the chestplate on body and both arms (3 boxes of 8), 16 for the helmet's head and
        // hat, and 16 for the boots on both legs.
        assertEquals(24 + 16 + 16, k.get("armor_cutout_no_cull minecraft:textures/models/armor/iron_layer_1.png"));
        // Leggings draw on the second layer: body and both legs, 3 boxes of 8.
        assertEquals(24, k.get("armor_cutout_no_cull minecraft:textures/models/armor/iron_layer_2.png"));
        assertTrue(k.containsKey("entity_cutout minecraft:textures/item/shield.png"), k.toString());
        HumanoidModel<?> km = model(ModEntities.VILLAGE_KNIGHT.get());
        // Before any hit, the off hand shows no blocking pose even though it holds a shield.
        assertEquals(ArmPose.EMPTY, km.leftArmPose);
        knight.hurt(game.level().damageSources().playerAttack(game.player()), 4);
        // The tick and the redraw are both needed because the pose is only rewritten when the
        // client copy is drawn.
        game.tick(1);
        drawn(onClient(knight));
        assertEquals(ArmPose.BLOCK, km.leftArmPose);

        // Homeless villager: the overlay pass; a housed one has none.
        Villager housed = spawn(EntityType.VILLAGER, -3.5, 3.5);
        game.tick(1);
        String overlay = "entity_translucent prosperity:textures/entity/homeless_overlay.png";
        Map<String, Integer> h = drawn(onClient(homeless));
        // The overlay pass sends as many vertices as the base villager texture, so it redraws the
        // same model a second time.
        assertEquals(h.get("entity_cutout_no_cull minecraft:textures/entity/villager/villager.png"), h.get(overlay), h.toString());
        assertNull(drawn(onClient(housed)).get(overlay));

        // A female villager's nose is drawn at 0.45 (both passes), then reset for the next one drawn.
        homeless.setCustomName(Component.literal("Анна"));
        housed.setCustomName(Component.literal("Иван"));
        game.tick(1);
        VillagerRenderer vr = (VillagerRenderer) Client.RENDERERS.get(EntityType.VILLAGER);
        ModelPart nose = vr.getModel().getHead().getChild("nose");
        // The buffer callback runs once per render pass, so each entry records the nose scale in
        // effect when that pass asked for its buffer.
        List<Float> scales = new ArrayList<>();
        for (Villager v : List.of(homeless, housed)) {
            vr.render((Villager) onClient(v), 0, 0, new PoseStack(), t -> {
                scales.add(nose.xScale);
                return new Client.Buffers().getBuffer(t);
            }, 0);
        }
        // The homeless villager's two passes (base and overlay) see 0.45, then the housed
        // villager's single pass sees 1. This shows the scale was reset between the two villagers.
        assertEquals(List.of(0.45F, 0.45F, 1F), scales);
        assertEquals(1F, nose.yScale);
    }

    @Test
    void armPosesDoNotCarryOverAndTheBlockEnds() {
        VillageGuardEntity archer = spawn(ModEntities.VILLAGE_GUARD.get(), 3.5, 0.5);
        archer.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        VillageGuardEntity unarmed = spawn(ModEntities.VILLAGE_GUARD.get(), 5.5, 0.5);
        unarmed.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        archer.setTarget(unarmed);
        VillageKnightEntity knight = spawn(ModEntities.VILLAGE_KNIGHT.get(), 0.5, -2.5);
        knight.hurt(game.level().damageSources().playerAttack(game.player()), 4);
        game.tick(1);
        HumanoidModel<?> gm = model(ModEntities.VILLAGE_GUARD.get()), km = model(ModEntities.VILLAGE_KNIGHT.get());
        // The archer, which has a target, is drawn first. The unarmed guard drawn next must leave
        // the shared model at EMPTY rather than inherit the archer's pose.
        drawn(onClient(archer));
        drawn(onClient(unarmed));
        assertEquals(ArmPose.EMPTY, gm.rightArmPose);
        drawn(onClient(knight));
        assertEquals(ArmPose.BLOCK, km.leftArmPose);
        // The block lasts 20 ticks after the hit.
        game.tick(19);
        drawn(onClient(knight));
        assertEquals(ArmPose.EMPTY, km.leftArmPose);
    }

    @Test
    void j33_jeiCategoriesRecipesInfoAndCatalysts() throws Exception {
        // The expected lists below are compared in order, so categories, recipe lists and
        // catalysts must come out in the same sequence.
        Jei jei = Jei.load(Loader.CLASSES);
        assertEquals(List.of("village_projects", "reforge", "garrison_training", "house_restoration"),
                jei.categories.keySet().stream().map(t -> t.getUid().getPath()).toList());
        // The project category's count follows the VillageProject enum, so adding a constant needs
        // no change here, unlike the fixed 5, 2 and 1 of the other three.
        assertEquals(List.of(VillageProject.values().length, 5, 2, 1), jei.recipes.values().stream().map(List::size).toList());
        // Each category contributes one catalyst, flattened in category order; the vanilla anvil
        // is the reforge catalyst.
        assertEquals(List.of(ModBlocks.BLUEPRINT_TABLE.get().asItem(), Items.ANVIL, ModBlocks.GARRISON_DESK.get().asItem(),
                ModBlocks.HOUSE_RESTORATION_BENCH.get().asItem()),
                jei.catalysts.values().stream().flatMap(List::stream).map(ItemStack::getItem).toList());
        assertEquals(10, jei.info.size());
        assertTrue(jei.info.get(0).lines().get(0).getString().contains("радиусе 48 блоков"));

        // The knight's page: four inputs 20 px apart, the egg at the right, texts and counts drawn.
        var type = GarrisonJeiCategory.RECIPE_TYPE;
        // Index 1 is the second garrison recipe; the expected text below shows it is the knight's.
        GarrisonJeiCategory.GarrisonRecipe knight = jei.recipes.get(type).stream()
                .map(GarrisonJeiCategory.GarrisonRecipe.class::cast).toList().get(1);
        // Inputs sit at x = 8 + 20 × i for i from 0 to 3, giving 8, 28, 48 and 68; the output sits
        // at x 140, all on row 30.
        assertEquals(List.of("INPUT 8,30", "INPUT 28,30", "INPUT 48,30", "INPUT 68,30", "OUTPUT 140,30"),
                jei.layout(type, knight).slots.stream().map(sl -> sl.role + " " + sl.x + "," + sl.y).toList());
        // The text follows draw order: name, description, arrow, desk name, the input stacks, the
        // emerald count 4 drawn on its slot, then the output egg. A stack shows " xN" only when
        // its count is above one.
        assertEquals("""
                Рыцарь Деревни
                Тяжёлый воин со щитом
                ➔
                Командный стол гарнизона
                [item.minecraft.iron_chestplate]
                [item.minecraft.shield]
                [item.minecraft.iron_sword]
                [item.minecraft.emerald x4]
                4
                [item.prosperity.village_knight_spawn_egg]
                """, jei.draw(type, knight).text());

        // A project's page: a slot per cost with its count, the blueprint out, the workers needed.
        String page = jei.draw(VillageProjectJeiCategory.RECIPE_TYPE, VillageProject.KNIGHT_BARRACKS).text();
        // The number of workers needed is drawn on the line right after the project name.
        assertTrue(page.startsWith("Казарма Рыцарей\nТребуется рабочих: 2\n"), page);
        // A cost slot is followed by its count line; e.g. 24 stone bricks give
        // "[block.minecraft.stone_bricks x24]" then "24". The blueprint output is drawn last.
        assertTrue(page.contains("[block.minecraft.stone_bricks x24]\n24\n") && page.endsWith("[item.prosperity.architect_blueprint]\n"), page);
        // A reforge sample: the renamed result and its bonus line.
        String reforge = jei.draw(ReforgeJeiCategory.RECIPE_TYPE, ReforgeJeiCategory.getSampleRecipes().get(0)).text();
        assertTrue(reforge.contains("«Острый»: +2.5 Урона\n") && reforge.endsWith("[Острый Алмазный меч]\n"), reforge);
    }

    @Test
    void issue8_awardsReachThePlayerAndEveryAwardedIdIsLoaded() throws Exception {
        // J19: the horn sounded near a guard earns sound_the_horn.
        spawn(ModEntities.VILLAGE_GUARD.get(), 3.5, 0.5);
        // The guard spawned nearby is what lets the horn use earn the advancement, which is read
        // back from the player's progress.
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.VILLAGE_HORN.get()));
        game.use();
        AdvancementHolder horn = game.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("prosperity", "sound_the_horn"));
        assertTrue(game.player().getAdvancements().getOrStartProgress(horn).isDone());

        // Every award(player, "id"[, "criterion"]) in the code names a loaded advancement with that criterion.
        Pattern call = Pattern.compile("award\\(\\w+, \"(\\w+)\"(?:, \"(\\w+)\")?\\)");
        List<String> missing = new ArrayList<>();
        int calls = 0;
        // The walk starts at a path relative to the working directory, so the test must run from
        // the project root.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                Matcher m = call.matcher(Files.readString(f));
                while (m.find()) {
                    calls++;
                    // The pattern matches calls with a single-word first argument and an optional
                    // criterion. Without one, the id doubles as the criterion; e.g. award(p,
                    // "bell_alarm") expects criterion bell_alarm.
                    String criterion = m.group(2) == null ? m.group(1) : m.group(2);
                    AdvancementHolder a = game.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("prosperity", m.group(1)));
                    // criteria() is compared with a one-element list, so each awarded advancement
                    // must have exactly that single criterion. An unknown id and a wrong criterion
                    // both land in missing as id/criterion.
                    if (a == null || !a.value().criteria().equals(List.of(criterion))) missing.add(m.group(1) + "/" + criterion);
                }
            }
        }
        // Without a floor, a scan that found no calls would pass with an empty missing list; at
        // least 29 matches are required.
        assertTrue(calls >= 29, "calls found: " + calls);
        assertEquals(List.of(), missing);
    }
}
