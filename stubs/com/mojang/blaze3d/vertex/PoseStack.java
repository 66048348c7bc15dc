// Stand-in for Minecraft's render pose stack.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of poses; a pose here is a translation and a scale (rotations are not modelled). */
public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {0, 0, 0, 1, 1, 1});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        if (poses.size() == 1) throw new IllegalStateException("Pose stack underflow");
        poses.pop();
    }

    public boolean clear() {
        return poses.size() == 1;
    }

    public void translate(float x, float y, float z) {
        float[] p = poses.peek();
        p[0] += p[3] * x;
        p[1] += p[4] * y;
        p[2] += p[5] * z;
    }

    public void scale(float x, float y, float z) {
        float[] p = poses.peek();
        p[3] *= x;
        p[4] *= y;
        p[5] *= z;
    }

    /** The point (x, y, z) moved by the current pose. */
    public float[] apply(float x, float y, float z) {
        float[] p = poses.peek();
        return new float[] {p[0] + p[3] * x, p[1] + p[4] * y, p[2] + p[5] * z};
    }
}
