// Stand-in for Minecraft's Biome (a level has one; its registry key names it).
package net.minecraft.world.level.biome;

public class Biome {
}
