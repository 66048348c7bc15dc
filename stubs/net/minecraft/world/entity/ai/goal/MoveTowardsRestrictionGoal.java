// Stand-in for Minecraft's MoveTowardsRestrictionGoal.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.PathfinderMob;

/** Wants to run while the mob is outside its home area. */
public class MoveTowardsRestrictionGoal extends Goal {
    private final PathfinderMob mob;

    public MoveTowardsRestrictionGoal(PathfinderMob mob, double speedModifier) { this.mob = mob; }

    @Override public boolean canUse() {
        int r = mob.getRestrictRadius();
        return mob.hasRestriction() && mob.blockPosition().distSqr(mob.getRestrictCenter()) >= (double) r * r;
    }
}
