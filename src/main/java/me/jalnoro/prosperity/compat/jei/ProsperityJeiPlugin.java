/*
 * Registers this mod's content with the JEI recipe viewer. It adds four custom recipe categories
 * and the recipes shown in each. It also adds info pages for several mod items and blocks, and the
 * workstation items that open each category. JEI finds the class through the @JeiPlugin annotation
 * and calls the register methods itself. Each category's RECIPE_TYPE constant is the key that ties
 * its category, its recipes and its catalyst together.
 */
package me.jalnoro.prosperity.compat.jei;

import java.util.Arrays;
import java.util.List;

import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModItems;
import me.jalnoro.prosperity.village.VillageProject;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

@JeiPlugin
public class ProsperityJeiPlugin implements IModPlugin {
    /**
     * JEI tells plugins apart by this id, so it must stay stable and unique among loaded plugins.
     */
    public static final ResourceLocation PLUGIN_UID = ResourceLocation.fromNamespaceAndPath("prosperity", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // Each category gets JEI's GUI helper, which it uses to build its drawables. A category
        // left out here would leave the recipes and catalyst registered below under its
        // RECIPE_TYPE without a category to show them.
        registration.addRecipeCategories(
                new VillageProjectJeiCategory(registration.getJeiHelpers().getGuiHelper()),
                new ReforgeJeiCategory(registration.getJeiHelpers().getGuiHelper()),
                new GarrisonJeiCategory(registration.getJeiHelpers().getGuiHelper()),
                new RestorationJeiCategory(registration.getJeiHelpers().getGuiHelper())
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Every VillageProject enum constant becomes one JEI recipe entry, so adding a constant
        // adds a page here with no further change.
        List<VillageProject> projects = Arrays.asList(VillageProject.values());
        registration.addRecipes(VillageProjectJeiCategory.RECIPE_TYPE, projects);

        // The three other categories supply their own recipe lists through static methods, which
        // keeps each category's data next to its layout code.
        registration.addRecipes(ReforgeJeiCategory.RECIPE_TYPE, ReforgeJeiCategory.getSampleRecipes());
        registration.addRecipes(GarrisonJeiCategory.RECIPE_TYPE, GarrisonJeiCategory.getRecipes());
        registration.addRecipes(RestorationJeiCategory.RECIPE_TYPE, RestorationJeiCategory.getRecipes());

        // Добавление описаний предметов (ItemStack Info)
        registration.addIngredientInfo(new ItemStack(ModItems.VILLAGE_HORN.get()), VanillaTypes.ITEM_STACK,
            Component.literal("§1§lДеревенский Рог\n\n§0При использовании созывает всех стражников и рыцарей в радиусе 48 блоков к игроку. Бойцы получают эффекты Скорости, Силы и Сопротивления на 30 секунд."));

        // Info text is built with Component.literal, so it is not translated and shows as written
        // in every game language. The section-sign codes are Minecraft formatting codes that bold
        // and colour the title and switch colour for the body.
        registration.addIngredientInfo(new ItemStack(ModItems.ARCHITECT_BLUEPRINT.get()), VanillaTypes.ITEM_STACK,
            Component.literal("§1§lЧертёж Архитектора\n\n§0Необходим для проектирования деревенских сооружений (Дом Чар, Библиотека, Кузница, Башня, Казарма) на Столе Чертежей."));

        // The garrison desk appears twice: once here as an info page and once below as the
        // catalyst for the garrison category.
        registration.addIngredientInfo(new ItemStack(ModBlocks.GARRISON_DESK.get()), VanillaTypes.ITEM_STACK,
            Component.literal("§1§lКомандный Стол Гарнизона\n\n§0Позволяет нанимать Стражников и Рыцарей за снаряжение и изумруды, а также отдавать тактические приказы гарнизону деревни."));

        // The material counts in this text are hand-written and will not follow any change to the
        // real restoration cost.
        registration.addIngredientInfo(new ItemStack(ModBlocks.HOUSE_RESTORATION_BENCH.get()), VanillaTypes.ITEM_STACK,
            Component.literal("§1§lСтол Реставрации\n\n§0Генерируется внутри повреждённых домов разорённых деревень или ставится после взрывов. Позволяет восстановить дом (8 досок, 4 камня, 2 стекла) и вернуть жителя."));

        registration.addIngredientInfo(new ItemStack(ModItems.VILLAGE_JOURNAL.get()), VanillaTypes.ITEM_STACK,
            Component.literal("§1§lЖурнал Деревни\n\n§0Содержит перепись жителей поселения: профессии, силу, интеллект и уникальные биографии. Позволяет назначить Мэра деревни."));

        registration.addIngredientInfo(new ItemStack(ModBlocks.HAZARD_TAPE.get()), VanillaTypes.ITEM_STACK,
            Component.literal("§1§lСигнальная Лента\n\n§0Служит для огораживания аварийных зон и обрушившихся зданий после взрывов криперов или динамита."));

        registration.addIngredientInfo(new ItemStack(ModBlocks.DANGER_ZONE_SIGN.get()), VanillaTypes.ITEM_STACK,
            Component.literal("§1§lЗнак «Опасная Зона»\n\n§0Предупреждает жителей и путников об аварийном обрушении здания."));

        // The slot count in this description is likewise fixed text.
        registration.addIngredientInfo(new ItemStack(ModBlocks.TRASH_BIN.get()), VanillaTypes.ITEM_STACK,
            Component.literal("§1§lМусорный Бак\n\n§0Вместительный контейнер на 27 слотов для утилизации ненужных предметов и мусора. Кнопка «Очистить» в интерфейсе позволяет мгновенно уничтожить скопившийся хлам."));

        registration.addIngredientInfo(new ItemStack(ModBlocks.STREET_URN.get()), VanillaTypes.ITEM_STACK,
            Component.literal("§1§lУличная Урна\n\n§0Компактная деревянно-металлическая урна для поддержания чистоты. Две такие урны устанавливаются у центрального колодца деревни после проекта благоустройства площади."));

        registration.addIngredientInfo(new ItemStack(ModBlocks.CARDBOARD_BOX.get()), VanillaTypes.ITEM_STACK,
            Component.literal("§1§lКартонная Подстилка\n\n§0Служит спальным местом для бездомных жителей на окраинах деревень. Помогите бедняге восстановить жизнь, и он обретёт новый дом!"));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // A catalyst is shown beside its category, and looking up that item's uses opens the
        // category. Mod blocks are read through get() here, so their registry entries must exist
        // by the time JEI calls this method.
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.BLUEPRINT_TABLE.get()), VillageProjectJeiCategory.RECIPE_TYPE);
        // The vanilla anvil is a direct field on Blocks, so it needs no get().
        registration.addRecipeCatalyst(new ItemStack(Blocks.ANVIL), ReforgeJeiCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.GARRISON_DESK.get()), GarrisonJeiCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(ModBlocks.HOUSE_RESTORATION_BENCH.get()), RestorationJeiCategory.RECIPE_TYPE);
    }
}
