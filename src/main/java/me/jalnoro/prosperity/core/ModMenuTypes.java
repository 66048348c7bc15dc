/*
 * Registers the four menu types behind the village screens. IMenuTypeExtension.create wraps each
 * constructor as a factory that takes a window id, the player inventory and a network buffer. This
 * lets the server send extra data when it opens the menu, and the client-side constructor reads
 * that data back.
 */
package me.jalnoro.prosperity.core;

import java.util.function.Supplier;

import me.jalnoro.prosperity.village.GarrisonMenu;
import me.jalnoro.prosperity.village.HouseRestorationMenu;
import me.jalnoro.prosperity.village.TrashBinMenu;
import me.jalnoro.prosperity.village.VillageProjectsMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "prosperity");

    public static final Supplier<MenuType<VillageProjectsMenu>> VILLAGE_PROJECTS =
            MENUS.register("village_projects", () ->
                    IMenuTypeExtension.create(VillageProjectsMenu::new));

    /**
     * The registry id is prosperity:garrison_desk, which differs from the field name.
     */
    public static final Supplier<MenuType<GarrisonMenu>> GARRISON_MENU =
            MENUS.register("garrison_desk", () ->
                    IMenuTypeExtension.create(GarrisonMenu::new));

    /**
     * The house restoration bench's block entity likely opens this menu, but its id is
     * house_restoration, matching the block entity type's path.
     */
    public static final Supplier<MenuType<HouseRestorationMenu>> HOUSE_RESTORATION_MENU =
            MENUS.register("house_restoration", () ->
                    IMenuTypeExtension.create(HouseRestorationMenu::new));

    public static final Supplier<MenuType<TrashBinMenu>> TRASH_BIN_MENU =
            MENUS.register("trash_bin", () ->
                    IMenuTypeExtension.create(TrashBinMenu::new));
}
