package team.teampotato.ruok.util.render;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

public class CameraUtil {
    /** The unit vector the main camera faces. */
    public static Vec3 getCameraLookVector() {
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        return Vec3.m_82498_(camera.m_90589_(), camera.m_90590_());
    }

    /**
     * The diagonal field of view in degrees, so that a cone of it around the look vector holds the whole
     * window: tan(d / 2) = tan(fov / 2) * sqrt(1 + aspect^2), with the FOV option being vertical. For example
     * 70 degrees on a 16:9 window gives about 110.
     */
    public static double getSafeCullFov() {
        Minecraft mc = Minecraft.m_91087_();
        Window window = mc.m_91268_();
        // Math.max(1, ...) keeps a zero-height window from dividing by zero.
        double aspect = (double) window.m_85441_() / Math.max(1, window.m_85442_());
        double halfVertical = Math.toRadians(mc.f_91066_.m_231837_().m_231551_()) / 2;
        // A square window at 70 degrees: tan 35° × 1.414 ≈ 0.990, atan ≈ 44.7°, giving about 89.4.
        return Math.toDegrees(2 * Math.atan(Math.tan(halfVertical) * Math.sqrt(1 + aspect * aspect)));
    }
}
