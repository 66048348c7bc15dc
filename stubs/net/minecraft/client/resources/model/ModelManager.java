// Stand-in for Minecraft's ModelManager.
package net.minecraft.client.resources.model;

/** Holds baked models and atlases in the game; the stand-in draws none, so it holds nothing. */
public class ModelManager {
}
