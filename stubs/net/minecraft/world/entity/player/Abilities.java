// Stand-in for Minecraft's player Abilities.
package net.minecraft.world.entity.player;

/** What the game mode lets a player do; creative sets instabuild and invulnerable. */
public class Abilities {
    public boolean invulnerable, instabuild;
}
