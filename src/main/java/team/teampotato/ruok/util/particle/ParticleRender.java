/*
 * Decides whether client particles are kept, using configured type lists when a particle is added
 * and camera-based checks (block-particle toggle, view cone, distance) on each particle.
 * reloadLists turns the configured id strings into registry types and runs once when the class
 * loads; shouldRender reads only those cached sets, so it must run again before config list
 * changes take effect. shouldRawRender is used both by the raw add callback and by the
 * ParticleTaskManager worker to drop particles before they are ticked.
 */
package team.teampotato.ruok.util.particle;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.BlockMarker;
import net.minecraft.client.particle.FallingDustParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import team.teampotato.ruok.config.RuOK;
import team.teampotato.ruok.mixin.minecraft.particle.ParticleAccessor;
import team.teampotato.ruok.util.render.CameraUtil;

public class ParticleRender {
    /**
     * Both sets are filled by reloadLists. The whitelist wins when a type is in both.
     */
    private static final Set<ParticleType<?>> blackList = new HashSet<>();
    private static final Set<ParticleType<?>> whiteList = new HashSet<>();
    private static final Minecraft mc = Minecraft.m_91087_();

    static {
        reloadLists();
    }

    /**
     * Both sets are cleared first so ids removed from the config stop applying. Ids that resolve
     * to no registered type are skipped rather than failing.
     */
    public static void reloadLists() {
        blackList.clear();
        whiteList.clear();

        for (String id : RuOK.get().BlackListedParticle)
            parseType(id).ifPresent(blackList::add);

        for (String id : RuOK.get().WhiteListedParticle)
            parseType(id).ifPresent(whiteList::add);
    }
    private static Optional<ParticleType<?>> parseType(String id) {
        return BuiltInRegistries.f_257034_.m_6612_(ResourceLocation.m_135820_(id));
    }

    /**
     * A type on the whitelist, or on neither list, is handed to manager.m_107344_. A blacklisted
     * type gets m_107274_ instead.
     */
    public static <T extends ParticleOptions> void onAddParticle(ParticleEngine manager, Particle particle, T effect) {
        if (shouldRender(effect)) manager.m_107344_(particle);
        else particle.m_107274_();
    }

    /**
     * When ParticlePerformance is set, the callback is never cancelled, whatever shouldRawRender
     * returned. Otherwise a rejected particle cancels it.
     */
    public static void onAddParticleRaw(Particle particle, CallbackInfo ci) {
        boolean render = shouldRawRender(particle);
        if (RuOK.get().ParticlePerformance) return;
        if (!render) ci.cancel();
    }

    /**
     * Cheaper checks come first. A block particle with BlockBreakParticle off is rejected before
     * the camera is read, then the view cone is tested, then distance.
     */
    public static boolean shouldRawRender(Particle particle) {
        if (isBlockParticle(particle) && !RuOK.get().BlockBreakParticle) return false;

        ParticleAccessor accessor = (ParticleAccessor) particle;

        Vec3 camPos = mc.f_91063_.m_109153_().m_90583_();
        Vec3 camLook = CameraUtil.getCameraLookVector();
        double fov = CameraUtil.getSafeCullFov();

        // Culling only applies when VisibleCulling is on. camCull is true when the center and all
        // eight sample corners fall outside the padded cone.
        if (RuOK.get().VisibleCulling && camCull(camPos, camLook, accessor, fov)) return false;

        double distSq = camPos.m_82531_(accessor.getX(), accessor.getY(), accessor.getZ());
        // Squared values avoid a square root. With MaxParticleDistance 32 the limit is 1024, so a
        // particle at distance 33 (1089) is dropped and one at exactly 32 is kept.
        double maxDistSq = Math.pow(RuOK.get().MaxParticleDistance, 2);

        if (distSq > maxDistSq) return false;

        return true;
    }

    private static boolean camCull(Vec3 camPos, Vec3 camLook, ParticleAccessor accessor, double fov) {
        // Widens the cone by 20 degrees and samples a box 0.2 wide (0.1 each side), so a particle
        // just past the screen edge still counts as visible.
        return !isParticleLooselyInView(
                camPos, camLook,
                accessor.getX(), accessor.getY(), accessor.getZ(),
                fov, 20.0,
                0.1
        );
    }

    private static boolean shouldRender(@NotNull ParticleOptions effect) {
        ParticleType<?> type = effect.m_6012_();
        if (whiteList.contains(type)) return true;
        return !blackList.contains(type);
    }

    private static boolean isBlockParticle(Particle p) {
        return p instanceof TerrainParticle
                || p instanceof FallingDustParticle
                || p instanceof BlockMarker;
    }

    /**
     * @param camPos   camera world position
     * @param camLook  camera look direction, must be normalized
     * @param px       particle anchor x
     * @param py       particle anchor y
     * @param pz       particle anchor z
     * @param fovDeg   field of view in degrees
     * @param padDeg   extra degrees of margin added to the fov
     * @param aabbPad  half-size of the box sampled around the particle position
     */
    private static boolean isParticleLooselyInView(
            Vec3 camPos,
            Vec3 camLook,
            double px,
            double py,
            double pz,
            double fovDeg,
            double padDeg,
            double aabbPad) {
        // The half-angle of the padded cone becomes a cosine. With fov 70 and pad 20, half is 45
        // degrees and the threshold about 0.707, so directions up to 45 degrees off the look
        // vector pass.
        final double half = Math.toRadians((fovDeg + padDeg) * 0.5);
        final double cosThreshold = Math.cos(half);

        if (isDirWithinCone(camPos, camLook, new Vec3(px, py, pz), cosThreshold)) {
            return true;
        }

        // If the center fails, each of the box's eight corners is tried, and one hit is enough.
        double[] xs = { px - aabbPad, px + aabbPad };
        double[] ys = { py - aabbPad, py + aabbPad };
        double[] zs = { pz - aabbPad, pz + aabbPad };

        for (double x : xs)
            for (double y : ys)
                for (double z : zs)
                    if (isDirWithinCone(camPos, camLook, new Vec3(x, y, z), cosThreshold))
                        return true;

        return false;
    }

    /**
     * Normalises the camera-to-target vector and compares its dot product with the look vector
     * against the cosine. This is an angle test only when camLook has length 1.
     */
    private static boolean isDirWithinCone(Vec3 camPos, Vec3 camLook, Vec3 target, double cosThreshold) {
        Vec3 v = target.m_82546_(camPos);
        double len = v.m_82553_();
        if (len < 1e-6) {
            // camera in particle
            return true;
        }
        v = v.m_82490_(1.0 / len);
        return camLook.m_82526_(v) >= cosThreshold;
    }
}
