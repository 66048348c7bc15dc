// Stand-in for JEI's IRecipeLayoutBuilder.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    /** A slot whose 16x16 item area starts at (x, y) in the recipe's own coordinates. */
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
