// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/** Now and then (1 in 120 checks) a mob not carrying anyone wanders off. */
public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) { this.mob = mob; }

    @Override public boolean canUse() { return !mob.isVehicle() && mob.getRandom().nextInt(120) == 0; }
}
