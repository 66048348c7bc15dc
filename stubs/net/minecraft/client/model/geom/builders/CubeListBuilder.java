// Stand-in for Minecraft's CubeListBuilder.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

/** The cubes of one part, each as {minX, minY, minZ, maxX, maxY, maxZ} in pixels. */
public class CubeListBuilder {
    final List<float[]> cubes = new ArrayList<>();

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation g) {
        float e = g.grow();
        cubes.add(new float[] {x - e, y - e, z - e, x + w + e, y + h + e, z + d + e});
        return this;
    }
}
