/*
 * JEI recipe category that shows, as display-only recipes, the items linked to hiring or training
 * each garrison unit and the spawn egg that unit yields. getRecipes builds the fixed list of
 * GarrisonRecipe records. For each record, JEI calls setRecipe to place the item slots and draw to
 * paint a bevelled panel with title, subtitle, arrow and footer. Both methods assume the same 168
 * by 76 pixel area reported by getWidth and getHeight.
 */
package me.jalnoro.prosperity.compat.jei;

import java.util.List;

import me.jalnoro.prosperity.core.ModBlocks;
import me.jalnoro.prosperity.core.ModItems;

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

public class GarrisonJeiCategory implements IRecipeCategory<GarrisonJeiCategory.GarrisonRecipe> {

    /**
     * Id under which JEI files these recipes, and the type this category answers for.
     */
    public static final RecipeType<GarrisonRecipe> RECIPE_TYPE = RecipeType.create(
        "prosperity", "garrison_training", GarrisonRecipe.class);

    /**
     * Panel size in pixels; the slot and text coordinates below are chosen to fit inside it.
     */
    private static final int W = 168;
    private static final int H = 76;

    /**
     * The fill colours carry an explicit opaque alpha byte, while the text colours are given as
     * plain RGB.
     */
    private static final int C_BG        = 0xFFE0E0E0;
    private static final int C_BORDER_DK = 0xFF8B8B8B;
    private static final int C_BORDER_LT = 0xFFFFFFFF;
    private static final int C_TITLE     = 0x111111;
    private static final int C_SUBTITLE  = 0x444444;
    private static final int C_FOOTER    = 0x555555;

    private final IDrawable background;
    private final IDrawable icon;
    private final IDrawable slotDrawable;

    /**
     * Display data only: title and subtitle are drawn as text, each input gets its own slot, and
     * result fills the single output slot.
     */
    public record GarrisonRecipe(
        String title,
        String subtitle,
        List<ItemStack> inputs,
        ItemStack result
    ) {}

    public GarrisonJeiCategory(IGuiHelper guiHelper) {
        this.background = guiHelper.createBlankDrawable(W, H);
        // The category icon is the garrison desk block item.
        this.icon = guiHelper.createDrawableItemLike(ModBlocks.GARRISON_DESK.get());
        this.slotDrawable = guiHelper.getSlotDrawable();
    }

    @Override
    public RecipeType<GarrisonRecipe> getRecipeType() { return RECIPE_TYPE; }

    @Override
    public Component getTitle() { return Component.literal("Гарнизон: Наём и Обучение"); }

    @Override
    public int getWidth() { return W; }

    @Override
    public int getHeight() { return H; }

    @Override
    public IDrawable getIcon() { return icon; }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, GarrisonRecipe recipe, IFocusGroup focuses) {
        // Слоты входа (предметы для найма/обучения)
        int slotsStart = 8;
        // Inputs go left to right 20 px apart at y 30. With four inputs the x values are 8, 28, 48
        // and 68. A sixth input would start at x 108 and run into the arrow at x 112, so five is
        // the most that fits.
        for (int i = 0; i < recipe.inputs().size(); i++) {
            // The output slot at x 140 is 18 px wide, which ends at 158 and stays inside the 168
            // px panel.
            builder.addSlot(RecipeIngredientRole.INPUT, slotsStart + i * 20, 30)
                .addItemStack(recipe.inputs().get(i));
        }

        // Выход — юнит гарнизона
        builder.addSlot(RecipeIngredientRole.OUTPUT, 140, 30)
            .addItemStack(recipe.result());
    }

    @Override
    public void draw(GarrisonRecipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;

        // рамка
        g.fill(0, 0, W, H, C_BG);
        // Light top and left edges with dark bottom and right edges give a raised bevel. fill
        // treats its end coordinates as exclusive, so each edge is exactly 1 px thick. The dark
        // lines start at offset 1, so the light edges keep their corners.
        g.fill(0, 0, W, 1, C_BORDER_LT);
        g.fill(0, 0, 1, H, C_BORDER_LT);
        g.fill(1, H - 1, W, H, C_BORDER_DK);
        g.fill(W - 1, 1, W, H, C_BORDER_DK);

        // заголовки
        g.drawString(font, recipe.title(), 8, 6, C_TITLE, false);
        // Text rows sit at y 6, 17 and 59, around the slot row at y 30, and the false argument
        // turns off the text shadow.
        g.drawString(font, recipe.subtitle(), 8, 17, C_SUBTITLE, false);

        // стрелка между слотами и выходом
        g.drawString(font, "➔", 112, 34, 0x333333, false);

        // footer
        g.drawString(font, "Командный стол гарнизона", 8, 59, C_FOOTER, false);
    }

    /**
     * Builds two fixed recipes: the guard with three inputs including 2 emeralds, and the knight
     * with four inputs including 4 emeralds. List.of makes both the outer and inner lists
     * immutable.
     */
    public static List<GarrisonRecipe> getRecipes() {
        return List.of(
            new GarrisonRecipe(
                "Стражник Деревни",
                "Дозорный патруля и обороны",
                List.of(
                    new ItemStack(Items.IRON_SWORD),
                    new ItemStack(Items.IRON_HELMET),
                    new ItemStack(Items.EMERALD, 2)
                ),
                new ItemStack(ModItems.VILLAGE_GUARD_SPAWN_EGG.get())
            ),
            new GarrisonRecipe(
                "Рыцарь Деревни",
                "Тяжёлый воин со щитом",
                List.of(
                    new ItemStack(Items.IRON_CHESTPLATE),
                    new ItemStack(Items.SHIELD),
                    new ItemStack(Items.IRON_SWORD),
                    new ItemStack(Items.EMERALD, 4)
                ),
                new ItemStack(ModItems.VILLAGE_KNIGHT_SPAWN_EGG.get())
            )
        );
    }
}
