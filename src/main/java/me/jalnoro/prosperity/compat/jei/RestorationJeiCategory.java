/*
 * Describes for JEI the restoration of a village house at the restoration bench, where a row of
 * material stacks yields an emerald reward. getRecipes supplies one hard-coded recipe. setRecipe
 * lays its inputs out in a row and puts the result at the right. draw paints a bevelled panel
 * across the whole canvas, then the recipe's title and subtitle, an arrow and a fixed reward line.
 */
package me.jalnoro.prosperity.compat.jei;

import java.util.List;

import me.jalnoro.prosperity.core.ModBlocks;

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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class RestorationJeiCategory implements IRecipeCategory<RestorationJeiCategory.RestorationRecipe> {

    public record RestorationRecipe(String title, String subtitle, List<ItemStack> inputs, ItemStack result) {}

    public static final RecipeType<RestorationRecipe> RECIPE_TYPE =
            RecipeType.create("prosperity", "house_restoration", RestorationRecipe.class);

    private final IDrawable background;
    private final IDrawable icon;

    public RestorationJeiCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(168, 76);
        this.icon = guiHelper.createDrawableItemLike(ModBlocks.HOUSE_RESTORATION_BENCH.get());
    }

    @Override
    public RecipeType<RestorationRecipe> getRecipeType() { return RECIPE_TYPE; }

    @Override
    public Component getTitle() { return Component.literal("Реставрация Домов Деревни"); }

    @Override
    public int getWidth() { return 168; }

    @Override
    public int getHeight() { return 76; }

    @Override
    public IDrawable getIcon() { return this.icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RestorationRecipe recipe, IFocusGroup focuses) {
        // Input x is 8 + i * 24, so three inputs land at 8, 32 and 56. Inputs stay clear of the
        // arrow at 108 only up to four (the fourth at 80); an empty list leaves just the output
        // slot.
        for (int i = 0; i < recipe.inputs().size(); i++) {
            builder.addSlot(RecipeIngredientRole.INPUT, 8 + (i * 24), 30)
                    .addItemStack(recipe.inputs().get(i));
        }
        builder.addSlot(RecipeIngredientRole.OUTPUT, 140, 30)
                .addItemStack(recipe.result());
    }

    @Override
    public void draw(RestorationRecipe recipe, IRecipeSlotsView slotsView, GuiGraphics graphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;
        // Reading the size from the getters keeps the frame in step with the declared canvas.
        int w = getWidth();
        int h = getHeight();

        // Рамка со светлой кромкой сверху-слева и тенью снизу-справа
        graphics.fill(0, 0, w, h, 0xFFE0E0E0); // Основная заливка холста
        graphics.fill(0, 0, w, 1, 0xFFFFFFFF); // Светлая верхняя кромка
        graphics.fill(0, 0, 1, h, 0xFFFFFFFF); // Светлая левая кромка
        // The shadows start one pixel in, at x 1 and y 1, so the bottom-left and top-right corners
        // keep the light edge colour.
        graphics.fill(1, h - 1, w, h, 0xFF8B8B8B); // Темная тень низа
        graphics.fill(w - 1, 1, w, h, 0xFF8B8B8B); // Темная тень правого края

        graphics.drawString(font, recipe.title(), 8, 6, 0x111111, false);
        graphics.drawString(font, recipe.subtitle(), 8, 17, 0x444444, false);

        // Стрелка к результату и награда
        graphics.drawString(font, "➔", 108, 34, 0x333333, false);
        // With h = 76 this line sits at y 59; the reward text is constant and is not taken from
        // the recipe record.
        graphics.drawString(font, "+100 Процветания • Житель 2★", 8, h - 17, 0x2E7D32, false);
    }

    /**
     * Returns an immutable one-entry list: 8 oak planks, 4 cobblestone and 2 glass panes for 4
     * emeralds.
     */
    public static List<RestorationRecipe> getRecipes() {
        return List.of(
                new RestorationRecipe("Ремонт Дома Жителя", "Заделка крыши, остекление и чистка",
                        List.of(new ItemStack(Items.OAK_PLANKS, 8), new ItemStack(Items.COBBLESTONE, 4), new ItemStack(Items.GLASS_PANE, 2)),
                        new ItemStack(Items.EMERALD, 4))
        );
    }
}
