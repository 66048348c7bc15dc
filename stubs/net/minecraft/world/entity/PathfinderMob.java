// Stand-in for Minecraft's PathfinderMob.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Adds the home area a mob is kept within (recorded, not enforced). */
public abstract class PathfinderMob extends Mob {
    private BlockPos restrictCenter = BlockPos.ZERO;
    private int restrictRadius = -1;

    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public void restrictTo(BlockPos center, int radius) {
        restrictCenter = center;
        restrictRadius = radius;
    }

    public void clearRestriction() { restrictRadius = -1; }
    public boolean hasRestriction() { return restrictRadius != -1; }
    public BlockPos getRestrictCenter() { return restrictCenter; }
    public int getRestrictRadius() { return restrictRadius; }
}
