// Stand-in for Minecraft's Goal.
package net.minecraft.world.entity.ai.goal;

/** A behaviour a mob may run; goals are kept, not run, so only whether one could start is answered. */
public abstract class Goal {
    public abstract boolean canUse();
}
