// Stand-in for Minecraft's PartPose.
package net.minecraft.client.model.geom.builders;

/** Where a part's pivot sits relative to its parent, in pixels (rotations start at zero). */
public record PartPose(float x, float y, float z) {
    public static final PartPose ZERO = new PartPose(0, 0, 0);

    public static PartPose offset(float x, float y, float z) {
        return new PartPose(x, y, z);
    }
}
