/*
 * Resolves a requested movement for a box against the blocks around it. The swept box picks a
 * block region, FastBlockCollisionSpliterator gathers collision boxes from each block in that
 * region, and vanillaResolve clamps the motion one axis at a time with FastCollisionMath.
 */
package team.teampotato.ruok.util.particle.fast;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class FastVoxel {

    public static @NotNull Vec3 adjustMovementForCollisions(@NotNull AABB box, double dx, double dy, double dz, BlockGetter view) {
        double fy = dy;
        // A purely horizontal move still gets a tiny downward probe, so the scan includes the
        // block below; the probe is not returned as vertical motion.
        if (fy == 0.0) fy = -0.001;
        final AABB swept = box.m_82363_(dx, fy, dz);
        final FastCuboidBlockIterator iter = FastCollision.getCuboidBlockIteratorAxisAware(swept, view, dx, fy, dz);

        final ObjectArrayList<AABB> collisions = new ObjectArrayList<>(32);
        iter.reset();
        while (iter.step()) {
            FastBlockCollisionSpliterator.collectBoxes(swept, view,
                    iter.getBlockState(),
                    iter.getX(), iter.getY(), iter.getZ(),
                    collisions);
        }

        final Vec3 result = vanillaResolve(box, dx, fy, dz, collisions);
        // The downward probe only serves the scan and the Y clamp, so a purely horizontal request
        // reports zero vertical motion. X and Z were still clamped against the box as lowered by
        // that probe.
        return dy == 0.0 ? new Vec3(result.f_82479_, 0.0, result.f_82481_) : result;
    }

    public static Vec3 vanillaResolve(AABB box, double dx, double dy, double dz, ObjectArrayList<AABB> collisions) {
        double x = dx, y = dy, z = dz;

        if (y != 0.0) {
            y = FastCollisionMath.calculateMaxOffsetFromBoxes(box, collisions, Direction.Axis.Y, y);
            if (y != 0.0) box = box.m_82386_(0.0, y, 0.0);
        }

        // Y is resolved first, then the larger horizontal component (dx 0.1 with dz 0.5 puts Z
        // first), with X going first on ties. Each clamped axis moves the box before the next axis
        // is tested, so later axes see the already-shifted box.
        final boolean zFirst = Math.abs(x) < Math.abs(z);

        if (zFirst && z != 0.0) {
            z = FastCollisionMath.calculateMaxOffsetFromBoxes(box, collisions, Direction.Axis.Z, z);
            if (z != 0.0) box = box.m_82386_(0.0, 0.0, z);
        }

        if (x != 0.0) {
            x = FastCollisionMath.calculateMaxOffsetFromBoxes(box, collisions, Direction.Axis.X, x);
            if (!zFirst && x != 0.0) box = box.m_82386_(x, 0.0, 0.0);
        }

        if (!zFirst && z != 0.0) z = FastCollisionMath.calculateMaxOffsetFromBoxes(box, collisions, Direction.Axis.Z, z);

        return new Vec3(x, y, z);
    }
}
