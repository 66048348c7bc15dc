/*
 * Boots the whole mod once through Game.start and checks what it registered: the startup log line,
 * how many entries each registry holds in the prosperity namespace, the network type and screen
 * counts, the creative tab's item order, two entity types' basics, and the subscriber and mod
 * classes the Loader recorded.
 */
package me.jalnoro.prosperity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import me.jalnoro.prosperity.client.ClientModEvents;
import me.jalnoro.prosperity.client.VillagerClientEvents;
import me.jalnoro.prosperity.client.VillagerStatsOverlay;
import me.jalnoro.prosperity.core.ModEntities;
import me.jalnoro.prosperity.core.ModTabs;
import me.jalnoro.prosperity.village.HomelessManager;
import me.jalnoro.prosperity.village.VillageBellAlarmHandler;
import me.jalnoro.prosperity.village.VillageCrimeHandler;
import me.jalnoro.prosperity.village.VillageDisasterManager;
import me.jalnoro.prosperity.village.VillageRuinManager;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;
import standin.Game;
import standin.Loader;
import standin.Network;

class StartTest {

    /**
     * Counts by namespace, not registry size, so vanilla and library entries are ignored; e.g. a
     * registry with a thousand vanilla blocks and 8 prosperity blocks yields 8.
     */
    private static <T> long count(Registry<T> registry) {
        long n = 0;
        for (T value : registry) {
            if (registry.getKey(value).getNamespace().equals("prosperity")) n++;
        }
        return n;
    }

    @Test
    void j01_modStartRegistersEverything() {
        // System.err is redirected only around Game.start, so the startup message can be searched
        // afterwards. The finally block restores the real stream even if startup throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        Game game;
        try {
            game = Game.start();
        } finally {
            System.setErr(err);
        }
        // The captured log doubles as the failure message, so a miss shows everything printed
        // during startup.
        assertTrue(log.toString().contains("Prosperity initialized successfully for Minecraft 1.21.1 NeoForge."), log.toString());

        assertEquals(8, count(BuiltInRegistries.BLOCK));
        assertEquals(16, count(BuiltInRegistries.ITEM));
        assertEquals(3, count(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(2, count(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(4, count(BuiltInRegistries.MENU));
        assertEquals(2, count(BuiltInRegistries.MOB_EFFECT));
        assertEquals(1, count(BuiltInRegistries.POINT_OF_INTEREST_TYPE));
        assertEquals(1, count(BuiltInRegistries.VILLAGER_PROFESSION));
        assertEquals(1, count(NeoForgeRegistries.ATTACHMENT_TYPES));
        assertEquals(15, Network.TYPES.size());
        assertEquals(4, MenuScreens.SCREENS.size());

        // Compares registry paths in order, so the tab must list exactly these 16 items in this
        // sequence, the same 16 prosperity items counted above.
        List<String> tab = ModTabs.PROSPERITY_TAB.get().getDisplayItems().stream()
                .map(ItemStack::getItem).map(BuiltInRegistries.ITEM::getKey).map(ResourceLocation::getPath).toList();
        assertEquals(List.of("blueprint_table", "garrison_desk", "house_restoration_bench", "hazard_tape",
                "danger_zone_sign", "trash_bin", "street_urn", "cardboard_box", "village_journal", "architect_blueprint",
                "village_guard_spawn_egg", "village_knight_spawn_egg", "village_horn", "tome_architecture",
                "tome_warfare", "tome_arcana"), tab);

        // Both entities are only created in the level, never added to it, which is enough to read
        // health and type.
        assertEquals(45.0f, ModEntities.VILLAGE_KNIGHT.get().create(game.level()).getMaxHealth());
        assertEquals(ModEntities.VILLAGE_GUARD.get(), ModEntities.VILLAGE_GUARD.get().create(game.level()).getType());

        // containsAll lets the Loader hold further subscribers; only these eight must be present.
        assertTrue(Loader.SUBSCRIBERS.containsAll(List.of(VillageCrimeHandler.class, VillageDisasterManager.class,
                VillageBellAlarmHandler.class, HomelessManager.class, VillageRuinManager.class,
                VillagerStatsOverlay.class, VillagerClientEvents.class, ClientModEvents.class)));
        assertEquals(Prosperity.class, Loader.MODS.get(0).getClass());
    }
}
