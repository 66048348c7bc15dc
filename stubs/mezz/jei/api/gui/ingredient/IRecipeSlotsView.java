// Stand-in for JEI's IRecipeSlotsView.
package mezz.jei.api.gui.ingredient;

/** The laid-out slots of a recipe being drawn (the mod reads nothing from it). */
public interface IRecipeSlotsView {
}
