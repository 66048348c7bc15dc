// Stand-in for JEI's runtime: it loads @JeiPlugin classes, keeps what they register, lays out and draws recipes.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Use: {@code Jei jei = Jei.load(modClasses);} then read {@code categories}, {@code recipes},
 * {@code info}, {@code catalysts}; {@code jei.layout(type, recipe)} gives the slots and
 * {@code jei.draw(type, recipe)} the recorded drawing of one recipe page.
 */
public final class Jei implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration, IJeiHelpers, IGuiHelper {
    public record Info(Object ingredient, IIngredientType<?> type, List<Component> lines) { }

    public final List<IModPlugin> plugins = new ArrayList<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<Info> info = new ArrayList<>();

    /** Makes each @JeiPlugin class among these and runs categories, recipes, then catalysts. */
    public static Jei load(Collection<Class<?>> classes) throws ReflectiveOperationException {
        Jei jei = new Jei();
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(JeiPlugin.class)) jei.plugins.add((IModPlugin) c.getDeclaredConstructor().newInstance());
        }
        // Only the category, recipe and catalyst hooks run here, in that order; JEI also calls
        // other IModPlugin hooks, such as registerItemSubtypes, registerGuiHandlers and
        // onRuntimeAvailable.
        for (IModPlugin p : jei.plugins) p.registerCategories(jei);
        for (IModPlugin p : jei.plugins) p.registerRecipes(jei);
        for (IModPlugin p : jei.plugins) p.registerRecipeCatalysts(jei);
        return jei;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> c : added) {
            if (categories.putIfAbsent(c.getRecipeType(), c) != null) throw new IllegalArgumentException("Duplicate category " + c.getRecipeType());
            recipes.put(c.getRecipeType(), new ArrayList<>());
            catalysts.put(c.getRecipeType(), new ArrayList<>());
        }
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    private void known(RecipeType<?> type) {
        if (!categories.containsKey(type)) throw new IllegalArgumentException("No category for " + type);
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        known(type);
        for (T r : added) {
            if (!type.getRecipeClass().isInstance(r)) throw new IllegalArgumentException(r + " is not a " + type.getRecipeClass());
        }
        recipes.get(type).addAll(added);
    }

    @Override
    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> type, Component... lines) {
        info.add(new Info(ingredient, type, List.of(lines)));
    }

    @Override
    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... types) {
        for (RecipeType<?> t : types) {
            known(t);
            catalysts.get(t).add(ingredient);
        }
    }

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return new Drawable(width, height, null, 0);
    }

    @Override
    public IDrawable createDrawableItemLike(ItemLike item) {
        return new Drawable(16, 16, new ItemStack(item), 0);
    }

    @Override
    public IDrawable getSlotDrawable() {
        // The slot is drawn as a flat grey 18 by 18 fill, where JEI draws its slot texture.
        return new Drawable(18, 18, null, 0xFF8B8B8B);
    }

    /** A plain drawable: an item icon, a filled box, or nothing. */
    private record Drawable(int getWidth, int getHeight, ItemStack item, int colour) implements IDrawable {
        @Override
        public void draw(GuiGraphics g, int x, int y) {
            if (item != null) g.renderItem(item, x, y);
            else if (colour != 0) g.fill(x, y, x + getWidth, y + getHeight, colour);
        }
    }

    /** One slot as the category laid it out. */
    public static final class Slot implements IRecipeSlotBuilder {
        public final RecipeIngredientRole role;
        public final int x, y;
        public final List<ItemStack> stacks = new ArrayList<>();
        public String background;

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            background = "standard";
            return this;
        }

        @Override
        public IRecipeSlotBuilder setOutputSlotBackground() {
            background = "output";
            return this;
        }
    }

    /** The slots of one recipe, in the order the category added them. */
    public static final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        public final List<Slot> slots = new ArrayList<>();

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot s = new Slot(role, x, y);
            slots.add(s);
            return s;
        }
    }

    @SuppressWarnings("unchecked")
    private <T> IRecipeCategory<T> category(RecipeType<T> type) {
        known(type);
        return (IRecipeCategory<T>) categories.get(type);
    }

    public <T> Layout layout(RecipeType<T> type, T recipe) {
        Layout layout = new Layout();
        // The focus group passed is empty, so a category that reads focuses sees none; JEI passes
        // the page's current focuses.
        category(type).setRecipe(layout, recipe, new IFocusGroup() { });
        return layout;
    }

    /** One recipe page as JEI draws it: slot frames, the category's drawing, then the slots' first items. */
    public <T> GuiGraphics draw(RecipeType<T> type, T recipe) {
        IRecipeCategory<T> category = category(type);
        Layout layout = layout(type, recipe);
        GuiGraphics g = new GuiGraphics(category.getWidth(), category.getHeight());
        for (Slot s : layout.slots) {
            if (s.background != null) g.fill(s.x - 1, s.y - 1, s.x + 17, s.y + 17, s.background.equals("output") ? 0xFF6B6B6B : 0xFF8B8B8B);
        }
        // The mouse is fixed at (-1, -1), outside the page, so a category's hover-only drawing
        // never shows; JEI passes the real mouse position.
        category.draw(recipe, layout, g, -1, -1);
        for (Slot s : layout.slots) {
            if (s.stacks.isEmpty()) continue;
            // Only a slot's first stack is drawn; JEI cycles through all of a slot's stacks over
            // time.
            g.renderItem(s.stacks.get(0), s.x, s.y);
            g.renderItemDecorations(Minecraft.getInstance().font, s.stacks.get(0), s.x, s.y, null);
        }
        return g;
    }
}
