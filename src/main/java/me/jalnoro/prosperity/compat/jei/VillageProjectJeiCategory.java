/*
 * Shows village projects in JEI as blueprint-table recipes. Each VillageProject's cost map becomes
 * a row of input stacks whose counts are the required amounts. The output is always the architect
 * blueprint item. draw adds the project's display name, its required worker count and a usage
 * hint. JEI supplies the VillageProject instances themselves, and this class only lays them out.
 */
package me.jalnoro.prosperity.compat.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModItems;
import me.jalnoro.prosperity.village.VillageProject;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class VillageProjectJeiCategory implements IRecipeCategory<VillageProject> {
    public static final RecipeType<VillageProject> RECIPE_TYPE =
            RecipeType.create("prosperity", "village_projects", VillageProject.class);

    private final IDrawable background;
    private final IDrawable icon;

    public VillageProjectJeiCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(168, 76);
        this.icon = guiHelper.createDrawableItemLike(ModBlocks.BLUEPRINT_TABLE.get());
    }

    @Override
    public RecipeType<VillageProject> getRecipeType() { return RECIPE_TYPE; }

    @Override
    public Component getTitle() { return Component.literal("Чертежи Деревни (Стол Проектов)"); }

    @Override
    public int getWidth() { return 168; }

    @Override
    public int getHeight() { return 76; }

    @Override
    public IDrawable getIcon() { return this.icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, VillageProject recipe, IFocusGroup focuses) {
        // The entries are copied into a list so they can be indexed; slot order follows the map's
        // iteration order.
        List<Map.Entry<Item, Integer>> costs = new ArrayList<>(recipe.getCosts().entrySet());

        for (int i = 0; i < costs.size(); i++) {
            Map.Entry<Item, Integer> entry = costs.get(i);
            // Slots are 22 px apart: three costs give x 6, 28 and 50. Only six fit before the
            // output at 142 (the sixth at 116 ends at 134); a seventh at 138 would overlap it.
            int x = 6 + (i * 22);
            int y = 22;

            // Стандартный фон для слотов ввода
            builder.addSlot(RecipeIngredientRole.INPUT, x, y)
                    .addItemStack(new ItemStack(entry.getKey(), entry.getValue()))
                    .setStandardSlotBackground();
        }

        // Слот итогового предмета с фоном выхода
        builder.addSlot(RecipeIngredientRole.OUTPUT, 142, 22)
                .addItemStack(new ItemStack(ModItems.ARCHITECT_BLUEPRINT.get()))
                .setOutputSlotBackground();
    }

    @Override
    public void draw(VillageProject recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;

        // Золотой заголовок
        guiGraphics.drawString(font, recipe.getDisplayName(), 6, 6, 0xD4AF37, false);

        // Красиво разделяем текст (Труд — серым, цифра — жёлтым)
        String workersText = "Требуется рабочих: §e" + recipe.getRequiredWorkers();
        guiGraphics.drawString(font, workersText, 6, 48, 0xAAAAAA, false);

        // Подсказка на управление
        guiGraphics.drawString(font, "Стол Чертежей + Shift+ПКМ", 6, 60, 0x666666, false);
    }
}
