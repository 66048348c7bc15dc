// Stand-in for Minecraft's NearestAttackableTargetGoal.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/** Could start when a living entity of the target class that the selector accepts is within follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    /**
     * Ignores the interval, sight and reach arguments; Minecraft's goal rolls the interval and
     * checks sight and reach before it starts.
     */
    protected final Mob mob;
    protected final Class<T> targetType;
    protected final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
        this.mob = mob;
        this.targetType = targetType;
        this.selector = selector;
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    @Override
    public boolean canUse() {
        double r = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        return !mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(r, 4, r),
                e -> e != mob && e.isAlive() && (selector == null || selector.test(e))).isEmpty();
    }
}
