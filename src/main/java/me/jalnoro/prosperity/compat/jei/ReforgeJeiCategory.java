/*
 * Describes for JEI a display-only category that shows reforging a piece of equipment at an anvil.
 * A piece of equipment, one emerald and one iron ingot give a renamed copy of the equipment.
 * getSampleRecipes builds a fixed list of ReforgeRecipeData records, each pairing a plain stack
 * with a result built by createNamed. JEI then calls setRecipe to place the four slots and draw to
 * paint text over them for each record. The slot coordinates assume the 168x64 size returned by
 * getWidth and getHeight.
 */
package me.jalnoro.prosperity.compat.jei;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.level.block.Blocks;

public class ReforgeJeiCategory implements IRecipeCategory<ReforgeJeiCategory.ReforgeRecipeData> {

    /**
     * equipment fills the first input slot and result the output slot, while prefixName and
     * bonusDesc are used only by draw's bottom line; the result's own name and lore are separate
     * strings, so the two texts can say different things.
     */
    public record ReforgeRecipeData(ItemStack equipment, ItemStack result, String prefixName, String bonusDesc) {}

    /**
     * Recipes registered under the key prosperity:reforge are routed to this category, and the
     * record class lets JEI check their type.
     */
    public static final RecipeType<ReforgeRecipeData> RECIPE_TYPE =
            RecipeType.create("prosperity", "reforge", ReforgeRecipeData.class);

    private final IDrawable background;
    private final IDrawable icon;

    public ReforgeJeiCategory(IGuiHelper guiHelper) {
        // Холст размером 168x64
        this.background = guiHelper.createBlankDrawable(168, 64);
        this.icon = guiHelper.createDrawableItemLike(Blocks.ANVIL);
    }

    @Override public RecipeType<ReforgeRecipeData> getRecipeType() { return RECIPE_TYPE; }
    @Override public Component getTitle() { return Component.literal("Перековка у Наковальни"); }
    /**
     * Both sizes are hard-coded to match the blank drawable; changing one without the other
     * misaligns the canvas and the slot layout.
     */
    @Override public int getWidth() { return 168; }
    @Override public int getHeight() { return 64; }
    @Override public IDrawable getIcon() { return this.icon; }

    /**
     * Only the equipment and result slots vary per recipe; the emerald and iron ingot are fresh
     * single-item stacks, identical for every record. Inputs sit 26 px apart (8, 34, 60), leaving
     * room before the output at 140 for the drawn signs.
     */
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, ReforgeRecipeData recipe, IFocusGroup focuses) {
        // Слот 1: Оружие или Броня
        builder.addSlot(RecipeIngredientRole.INPUT, 8, 20).addItemStack(recipe.equipment()).setStandardSlotBackground();

        // Слот 2: Изумруд
        builder.addSlot(RecipeIngredientRole.INPUT, 34, 20).addItemStack(new ItemStack(Items.EMERALD)).setStandardSlotBackground();

        // Слот 3: Железный Слиток
        builder.addSlot(RecipeIngredientRole.INPUT, 60, 20).addItemStack(new ItemStack(Items.IRON_INGOT)).setStandardSlotBackground();

        // Слот Результата
        builder.addSlot(RecipeIngredientRole.OUTPUT, 140, 20).addItemStack(recipe.result()).setOutputSlotBackground();
    }

    @Override
    public void draw(ReforgeRecipeData recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // The font comes from the client singleton, so this category can only run on the client.
        Font font = Minecraft.getInstance().font;

        // Шапка
        guiGraphics.drawString(font, "Shift+ПКМ по Наковальне", 8, 6, 0xD4AF37, false);

        // Знаки между слотами
        guiGraphics.drawString(font, "+", 84, 24, 0x888888, false);
        // The "+" at x 84 follows the third slot (60 + 18 = 78), and the arrow at 116 sits just
        // left of the output at 140.
        guiGraphics.drawString(font, "->", 116, 24, 0x888888, false);

        // Описание бонуса под слотами
        String desc = "«" + recipe.prefixName() + "»: §a" + recipe.bonusDesc();
        guiGraphics.drawString(font, desc, 8, 48, 0x55FF55, false);
    }

    /**
     * Each call returns a new mutable list of five entries; prefixName and bonusDesc are short
     * forms of the lore line given to createNamed.
     */
    public static List<ReforgeRecipeData> getSampleRecipes() {
        List<ReforgeRecipeData> list = new ArrayList<>();
        list.add(new ReforgeRecipeData(new ItemStack(Items.DIAMOND_SWORD), createNamed(Items.DIAMOND_SWORD, "§6Острый Алмазный меч", "§a+2.5 к урону в ближнем бою"), "Острый", "+2.5 Урона"));
        list.add(new ReforgeRecipeData(new ItemStack(Items.IRON_CHESTPLATE), createNamed(Items.IRON_CHESTPLATE, "§6Закалённый Железный нагрудник", "§a+35% к максимальной прочности"), "Закалённый", "+35% Прочности"));
        list.add(new ReforgeRecipeData(new ItemStack(Items.DIAMOND_BOOTS), createNamed(Items.DIAMOND_BOOTS, "§6Легковесные Алмазные ботинки", "§a+15% к скорости передвижения"), "Легковесный", "+15% Скорости"));
        list.add(new ReforgeRecipeData(new ItemStack(Items.NETHERITE_CHESTPLATE), createNamed(Items.NETHERITE_CHESTPLATE, "§6Тяжёлый Незеритовый нагрудник", "§a+3 Твёрдости, +1 к стойкости"), "Тяжёлый", "+3 Твёрдости брони"));
        list.add(new ReforgeRecipeData(new ItemStack(Items.BOW), createNamed(Items.BOW, "§6Блистательный Лук", "§a+25% дополнительного опыта"), "Блистательный", "+25% Опыта"));
        return list;
    }

    /**
     * Sets CUSTOM_NAME so the output slot shows the prefixed name, and LORE for the bonus line.
     * The "§6" inside the name string sets its color.
     */
    private static ItemStack createNamed(Item item, String name, String lore) {
        // A new stack per call keeps the name and lore components off any shared stack.
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        // LORE is replaced with a one-line list, so the result shows exactly the bonus line passed
        // in.
        stack.set(DataComponents.LORE, new ItemLore(List.of(Component.literal(lore))));
        return stack;
    }
}
