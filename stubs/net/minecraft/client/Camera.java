// Stand-in for Minecraft 1.20.1's net.minecraft.client.Camera: where the view stands and which way it faces.
// The game places it from the player each frame; here the run places it.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float xRot;
    private float yRot;

    public Vec3 m_90583_() {
        return position;
    }

    public float m_90589_() {
        return xRot;
    }

    public float m_90590_() {
        return yRot;
    }

    public void m_90584_(Vec3 position) {
        this.position = position;
    }

    /**
     * Real one also updates look vectors.
     */
    public void m_90572_(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }
}
