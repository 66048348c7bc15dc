// Stand-in for Minecraft's Explosion.
package net.minecraft.world.level;

import java.util.ArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import java.util.List;
import org.jetbrains.annotations.Nullable;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Vec3 center;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius) {
        this.center = new Vec3(x, y, z);
    }

    public Vec3 center() { return center; }

    /** The blocks this explosion breaks (filled by Level.explode before the Detonate event). */
    public List<BlockPos> getToBlow() { return toBlow; }
}
