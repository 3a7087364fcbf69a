// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.PoseStack: a stack of 2D translate-and-scale poses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] pose = {0, 0, 1};

    public void m_85836_() {
        stack.push(pose.clone());
    }

    public void m_85849_() {
        pose = stack.pop();
    }

    public void m_252880_(float x, float y, float z) {
        pose[0] += x * pose[2];
        pose[1] += y * pose[2];
    }

    /**
     * Only x scales; real PoseStack scales all axes.
     */
    public void m_85841_(float x, float y, float z) {
        pose[2] *= x;
    }

    /** The point (x, y) under the current pose. */
    public int[] apply(int x, int y) {
        return new int[] {Math.round(pose[0] + x * pose[2]), Math.round(pose[1] + y * pose[2])};
    }

    public float scale() {
        return pose[2];
    }
}
