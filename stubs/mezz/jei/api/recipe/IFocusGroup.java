// Stand-in for JEI's IFocusGroup.
package mezz.jei.api.recipe;

/** What the player looked up a recipe by (the mod reads nothing from it). */
public interface IFocusGroup {
}
