// Stand-in for Minecraft's WrappedGoal.
package net.minecraft.world.entity.ai.goal;

/**
 * Unlike Minecraft's WrappedGoal, this stub is not itself a Goal.
 */
public record WrappedGoal(int priority, Goal goal) {
    public int getPriority() { return priority; }
    public Goal getGoal() { return goal; }
}
