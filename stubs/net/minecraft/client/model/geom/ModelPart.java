// Stand-in for Minecraft's ModelPart.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/** A part of a model: pose, cubes (in pixels) and named children. */
public final class ModelPart {
    public float x, y, z;
    public float xRot, yRot, zRot;
    public float xScale = 1, yScale = 1, zScale = 1;
    public boolean visible = true;
    private final List<float[]> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<float[]> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public boolean hasChild(String name) {
        return children.containsKey(name);
    }

    public ModelPart getChild(String name) {
        ModelPart part = children.get(name);
        if (part == null) throw new NoSuchElementException("Can't find part " + name);
        return part;
    }

    public void copyFrom(ModelPart other) {
        x = other.x; y = other.y; z = other.z;
        xRot = other.xRot; yRot = other.yRot; zRot = other.zRot;
        xScale = other.xScale; yScale = other.yScale; zScale = other.zScale;
    }

    /** Sends the 8 corners of each cube of this visible part and its children, moved by the pose. */
    public void render(PoseStack pose, VertexConsumer consumer, int light, int overlay, int colour) {
        if (!visible) return;
        pose.pushPose();
        // Rotations are never applied and light, overlay and colour are ignored, while the game's
        // ModelPart rotates by the part's angles and draws textured quads with those values.
        pose.translate(x / 16, y / 16, z / 16);
        pose.scale(xScale, yScale, zScale);
        for (float[] c : cubes) {
            for (int i = 0; i < 8; i++) {
                float[] v = pose.apply(c[(i & 1) * 3] / 16, c[1 + (i >> 1 & 1) * 3] / 16, c[2 + (i >> 2 & 1) * 3] / 16);
                consumer.addVertex(v[0], v[1], v[2]);
            }
        }
        for (ModelPart child : children.values()) child.render(pose, consumer, light, overlay, colour);
        pose.popPose();
    }
}
