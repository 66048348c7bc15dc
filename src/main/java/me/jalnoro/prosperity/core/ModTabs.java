/*
 * Registers the mod's single creative tab. Its title comes from the itemGroup.prosperity
 * translation key, and its icon is the blueprint table item.
 */
package me.jalnoro.prosperity.core;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "prosperity");

    public static final Supplier<CreativeModeTab> PROSPERITY_TAB =
            CREATIVE_MODE_TABS.register("prosperity_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.prosperity"))
                    .icon(() -> new ItemStack(ModItems.BLUEPRINT_TABLE_ITEM.get()))
                    .displayItems((parameters, output) -> {
                        // Accept order is display order: the eight blocks come first, then the
                        // journal, blueprint, spawn eggs, horn and tomes.
                        output.accept(ModItems.BLUEPRINT_TABLE_ITEM.get());
                        output.accept(ModItems.GARRISON_DESK_ITEM.get());
                        output.accept(ModItems.HOUSE_RESTORATION_BENCH_ITEM.get());
                        output.accept(ModItems.HAZARD_TAPE_ITEM.get());
                        output.accept(ModItems.DANGER_ZONE_SIGN_ITEM.get());
                        output.accept(ModItems.TRASH_BIN_ITEM.get());
                        output.accept(ModItems.STREET_URN_ITEM.get());
                        output.accept(ModItems.CARDBOARD_BOX_ITEM.get());
                        output.accept(ModItems.VILLAGE_JOURNAL.get());
                        output.accept(ModItems.ARCHITECT_BLUEPRINT.get());
                        output.accept(ModItems.VILLAGE_GUARD_SPAWN_EGG.get());
                        output.accept(ModItems.VILLAGE_KNIGHT_SPAWN_EGG.get());
                        output.accept(ModItems.VILLAGE_HORN.get());
                        // Each tome variant is listed as its own entry, one per TomeType.
                        output.accept(ModItems.TOME_ARCHITECTURE.get());
                        output.accept(ModItems.TOME_WARFARE.get());
                        output.accept(ModItems.TOME_ARCANA.get());
                    })
                    .build());
}
